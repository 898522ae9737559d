/*
 * Wraps a MaterialDialog built from a custom confirm layout that holds a title, content text, OK
 * and cancel buttons, and a divider between the buttons. The constructor builds the dialog, which
 * shows it straight away, then looks up the views and wires both buttons. Each button runs its
 * listener if one is set and then dismisses the dialog. Listener fields are read at click time, so
 * the chainable setters can be called after construction. The window is sized to four fifths of
 * the screen width and centred, with a transparent background.
 */
package unnamed;

import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.cyvaza.wawaji.R;

public class ConfirmDialog {

    /**
     * Read once in the constructor and used only by applyWindowStyle to size the window.
     */
    private int screenWidth;

    private AppCompatActivity activity;
    /**
     * Built once per instance; every setter and dismiss act on this same dialog.
     */
    private final MaterialDialog dialog;

    /**
     * Either listener may stay null; the click handlers check for that before calling it.
     */
    private DialogButtonListener okListener;
    private DialogButtonListener cancelListener;
    private TextView titleView;
    private TextView contentView;
    private TextView okView;
    private TextView cancelView;
    /**
     * Separator between the buttons, visible only while both buttons are visible.
     */
    private View mDiliver;

    public ConfirmDialog(AppCompatActivity activity) {
        this.activity = activity;
        // Must run before createDialog, because building the dialog calls applyWindowStyle, which
        // reads screenWidth.
        screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        // The builder calls show(), so the dialog is already on screen when the constructor
        // returns, and the views below can be found in its custom view.
        dialog = createDialog(R.layout.dialog_common_confirm);
        titleView = (TextView) dialog.findViewById(R.id.dialog_title);
        contentView = (TextView) dialog.findViewById(R.id.content);
        okView = (TextView) dialog.findViewById(R.id.ok);
        cancelView = (TextView) dialog.findViewById(R.id.cancel);
        mDiliver = dialog.findViewById(R.id.diliver);

        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (okListener != null) {
                    okListener.onClick();
                }
                // Dismisses after the listener returns, and also when no listener is set.
                dialog.dismiss();
            }
        });

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelListener != null) {
                    cancelListener.onClick();
                }
                dialog.dismiss();
            }
        });
    }

    /**
     * canCancel sets both back-key cancelling and cancelling on an outside touch; createDialog
     * always passes true, and setCancelable or setCancelableOnTouchOutside can change them
     * afterwards.
     */
    private MaterialDialog buildDialog(int layoutId, boolean canCancel) {
        MaterialDialog dialog = new MaterialDialog.Builder(activity)
                .customView(layoutId, false)
                .cancelable(canCancel)
                .canceledOnTouchOutside(canCancel)
                .show();
        setupDialogWindow(dialog);
        return dialog;
    }

    private void setupDialogWindow(MaterialDialog dialog) {
        applyWindowStyle(dialog, Gravity.CENTER);
    }

    private MaterialDialog createDialog(int layoutId) {
        return buildDialog(layoutId, true);
    }

    /**
     * Calls show again on the dialog the constructor already showed, and returns this so it can
     * end a setter chain.
     */
    public ConfirmDialog show() {
        dialog.show();

        return this;
    }

    public ConfirmDialog setOnOkListener(DialogButtonListener okListener) {
        this.okListener = okListener;
        return this;
    }

    public ConfirmDialog setTitle(CharSequence title) {
        Logger.log(getClass().getSimpleName(), "setTitle: " + title);
        // TextUtils.isEmpty is true for null and for "", and either one hides the title row.
        if(TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
        }
        titleView.setText(title);
        return this;
    }

    public ConfirmDialog setCancelVisible(boolean visible) {
        cancelView.setVisibility(visible ? View.VISIBLE : View.GONE);
        // The divider state comes from the OK button's current visibility, so call order matters:
        // after setOkVisible(false), setCancelVisible(true) still leaves the divider hidden.
        mDiliver.setVisibility((visible && okView.getVisibility() == View.VISIBLE) ? View.VISIBLE : View.GONE);

        return this;
    }

    protected void applyWindowStyle(MaterialDialog dialog, int gravity) {
        Window window = dialog.getWindow();
        final WindowManager.LayoutParams attributes = window.getAttributes();
        // Multiplies before dividing so integer division keeps the fraction; for example 1080 * 4
        // / 5 = 864 pixels.
        attributes.width = screenWidth * 4 / 5;
        attributes.windowAnimations = R.style.BottomDialogAnimation;
        window.setAttributes(attributes);
        window.setGravity(gravity);
        // Colour 0 is fully transparent, so only the custom layout's own background shows.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
    }

    /**
     * Takes a string resource id; setCancelTextValue sets the same view from a CharSequence.
     */
    public ConfirmDialog setCancelText(int resId) {
        cancelView.setText(resId);
        return this;
    }

    public ConfirmDialog setOkText(int resId) {
        okView.setText(resId);
        return this;
    }

    public ConfirmDialog setOnCancelListener(DialogButtonListener cancelListener) {
        this.cancelListener = cancelListener;
        return this;
    }

    public ConfirmDialog setContent(CharSequence content) {
        contentView.setText(content);
        return this;
    }

    public ConfirmDialog setOkVisible(boolean visible) {
        okView.setVisibility(visible ? View.VISIBLE : View.GONE);
        // Mirrors setCancelVisible: the divider shows only when this button is shown and the
        // cancel button is already visible.
        mDiliver.setVisibility((visible && cancelView.getVisibility() == View.VISIBLE) ? View.VISIBLE : View.GONE);

        return this;
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public ConfirmDialog setOkTextColor(int color) {
        okView.setTextColor(color);

        return this;
    }

    public ConfirmDialog setCancelTextValue(CharSequence text) {
        cancelView.setText(text);

        return this;
    }

    public ConfirmDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public ConfirmDialog setCancelableOnTouchOutside(boolean is) {
        dialog.setCanceledOnTouchOutside(is);

        return this;
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public ConfirmDialog setOkTextValue(CharSequence text) {
        okView.setText(text);
        return this;
    }

}
