/*
 * Shows the result dialog after a PK game and drives its countdown. The constructor inflates the
 * layout, sizes the window and fills in the player. It shows a single confirm button on success or
 * a two-button row on failure, and wires every click. It then subscribes to a countdown started
 * with 10: each tick rewrites the confirm text, and completion dismisses the dialog and notifies
 * completeListener. Listener setters return this for chaining and are read only when a click
 * happens, so they can be set after construction. Any dismissal unsubscribes the countdown. show
 * must still be called to display the dialog.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvaza.wawaji.R;
import com.cyvaza.wawaji.common.widget.CustomImageView;
import com.cyvaza.wawaji.core.bo.socket.SocketGameUserEntity;

import rx.Subscription;

/**
 * PK游戏结果dialog
 * 成功
 * 失败
 */
public class PkGameResultDialog {

    private final Activity activity;
    /**
     * Captured once, then used by applyWindowParams to size the window; for example, a 1080 px
     * wide screen gives an 864 px dialog.
     */
    private final int screenWidth;
    private Dialog dialog;
    private ViewGroup buttonLayout;
    private TextView buttonText;
    private CustomImageView avatarView;
    private TextView nameText;
    private ImageView resultImage;
    private ImageView closeButton;
    private TextView pagerButtonText;
    private TextView signText;
    private DialogButtonListener closeListener;
    private DialogButtonListener confirmListener;
    private Subscription subscription;
    private DialogDismissListener completeListener;
    /**
     * Zero means unset. Countdown ticks then format the success string whatever pkSuccess is, and
     * setTextResId picks another string.
     */
    private int textResId;

    private TextView resultText;

    private DialogButtonListener leftButtonListener;
    private DialogButtonListener rightButtonListener;

    public PkGameResultDialog(Activity activity, boolean pkSuccess, SocketGameUserEntity entity) {
        this.activity = activity;
        screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        dialog = new Dialog(activity, R.style.CommonDialog);

        dialog.setContentView(R.layout.dialog_pk_game_result_layout);
        // The MATCH_PARENT width is overwritten right after by applyDefaultWindow, which sets 4/5
        // of the screen width.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        applyDefaultWindow(dialog);

        buttonLayout = (ViewGroup) dialog.findViewById(R.id.onlooker_btn_layout);
        buttonText = (TextView) dialog.findViewById(R.id.player_result_btn_text);

        avatarView = (CustomImageView) dialog.findViewById(R.id.user_avatar);
        nameText = (TextView) dialog.findViewById(R.id.user_name);
        resultImage = (ImageView) dialog.findViewById(R.id.result_image);
        closeButton = (ImageView) dialog.findViewById(R.id.cancel);
        pagerButtonText = (TextView) dialog.findViewById(R.id.btn_user_pager_text);
        signText = (TextView) dialog.findViewById(R.id.sign_text);
        resultText = (TextView) dialog.findViewById(R.id.result_text);

        // Success shows the single confirm text and hides the button row; failure does the
        // reverse. Countdown ticks still update the hidden text.
        buttonText.setVisibility(pkSuccess ? View.VISIBLE : View.GONE);
        buttonLayout.setVisibility(pkSuccess ? View.GONE : View.VISIBLE);

        if (entity != null) {
            String nickname = entity.getNickName();
            // The current user's own entry shows a fixed self label. Other names over 10
            // characters keep their first 10 plus "...", so a 12-character name is shown as 13
            // characters.
            if (entity.getUId() == UserInfoPrefs.getInstance().getUid()) {
                nickname = "我";
            } else if (!TextUtils.isEmpty(nickname) && nickname.length() > 10) {
                nickname = nickname.substring(0, 10) + "...";
            }
            nameText.setText(nickname);
            avatarView.setCircleAvatarUrl(entity.getAvatar());
        } else {
            // With no entity, the avatar and name are cleared rather than left with layout
            // defaults.
            avatarView.setCircleAvatarUrl(null);
            nameText.setText("");
        }

        if (!pkSuccess) {
            // Formatted with 10 so the label reads correctly before the first countdown tick
            // arrives.
            buttonText.setText(String.format(activity.getResources().getString(R.string.multi_pk_game_result_fail_dialog_btn_text), 10));
            // Both failure buttons call their optional listener and then dismiss the dialog,
            // whether a listener was set or not.
            pagerButtonText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (leftButtonListener != null) {
                        leftButtonListener.onClick();
                    }
                    dismiss();
                }
            });
            signText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (rightButtonListener != null) {
                        rightButtonListener.onClick();
                    }
                    dismiss();
                }
            });
        } else {
            buttonText.setText(String.format(activity.getResources().getString(R.string.multi_pk_game_result_success_dialog_btn_text), 10));
        }
        buttonText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean close = true;
                if (buttonText != null && confirmListener != null) {
                    // The listener's return value decides whether the dialog closes; without a
                    // listener it closes.
                    close = confirmListener.onClick();
                }
                if (close) {
                    dialog.dismiss();
                }
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before notifying closeListener, so the countdown is already
                // unsubscribed when the listener runs.
                dialog.dismiss();
                if (closeListener != null) {
                    closeListener.onClick();
                }
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Runs on every dismissal, including the back key and outside touches, so the
                // countdown stops ticking. Setting the field to null keeps the unsubscribe from
                // repeating.
                if (subscription != null) {
                    subscription.unsubscribe();
                    subscription = null;
                }
            }
        });

        final CountdownSubscriber<Integer> subscriber = new CountdownSubscriber<Integer>() {
            @Override
            public void onNext(Integer integer) {
                updateCountdown(integer);
            }

            protected void updateCountdown(Integer integer) {
                if (textResId == 0) {
                    textResId = R.string.multi_pk_game_result_success_dialog_btn_text;
                }
                buttonText.setText(String.format(activity.getResources().getString(textResId), integer));
            }

            @Override
            public void onCompleted() {
                // Clears the text, dismisses, then notifies completeListener. This path follows
                // the countdown finishing, not a button dismissal, which unsubscribes first.
                buttonText.setText("");
                dismiss();
                if (completeListener != null) {
                    completeListener.onDismiss();
                }
            }
        };

        // The countdown begins at construction, not at show, so any delay before show shortens the
        // time the dialog stays visible.
        subscription = CountdownObservable.countdown(10).subscribe(subscriber);
    }

    private void applyDefaultWindow(Dialog dialog) {
        applyWindowParams(dialog, Gravity.CENTER);
    }

    /**
     * Can be called after construction; the new string is used from the next tick on.
     */
    public PkGameResultDialog setTextResId(@StringRes int resId) {
        this.textResId = resId;
        return this;
    }

    public PkGameResultDialog setCompleteListener(DialogDismissListener listener) {
        this.completeListener = listener;
        return this;
    }

    public PkGameResultDialog setConfirmListener(DialogButtonListener listener) {
        this.confirmListener = listener;
        return this;
    }

    /**
     * Writes to the view immediately, unlike the listener setters, which take effect at click
     * time.
     */
    public PkGameResultDialog setResultText(String text) {
        this.resultText.setText(text);
        return this;
    }

    public PkGameResultDialog setCancelable(boolean cancelable) {
        this.dialog.setCancelable(cancelable);
        return this;
    }

    public void show() {
        if (dialog != null) {
            dialog.show();
        }
    }

    protected void applyWindowParams(Dialog dialog, int gravity) {
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Sets the width to 4/5 of the screen width and applies the dialog animation. The
        // transparent background lets the layout's own shape show.
        lp.width = screenWidth * 4 / 5;
        lp.windowAnimations = R.style.BottomDialogAnimation;
        dialogWindow.setAttributes(lp);
        dialogWindow.setGravity(gravity);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public PkGameResultDialog setIconResource(@DrawableRes int resId) {
        resultImage.setImageResource(resId);
        return this;
    }

    public PkGameResultDialog setCloseListener(DialogButtonListener listener) {
        this.closeListener = listener;
        return this;
    }

    public PkGameResultDialog setCanceledOnTouchOutside(boolean cancel) {
        this.dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public void dismiss() {
        if (dialog != null) {
            // Triggers the dismiss listener, which also stops the countdown.
            dialog.dismiss();
        }
    }

    public PkGameResultDialog setResultBackgroundResource(@DrawableRes int resId) {
        resultText.setBackgroundResource(resId);
        return this;
    }

    public PkGameResultDialog setLeftButtonListener(DialogButtonListener listener) {
        this.leftButtonListener = listener;
        return this;
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public PkGameResultDialog setRightButtonListener(DialogButtonListener listener) {
        this.rightButtonListener = listener;
        return this;
    }
}
