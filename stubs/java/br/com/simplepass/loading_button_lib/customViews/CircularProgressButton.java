// Stand-in for loading-button-android (br.com.simplepass.loading_button_lib, not served by any registry): a
// button with a simple progress state instead of the morphing animation. startAnimation() disables it and
// shows "…" in the spinning bar colour; revertAnimation() restores its text and colours, enables it and tells
// the listener.
package br.com.simplepass.loading_button_lib.customViews;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

import br.com.simplepass.loading_button_lib.interfaces.OnAnimationEndListener;

public class CircularProgressButton extends AppCompatButton {
    private boolean progress;
    private CharSequence savedText;
    private ColorStateList savedTextColors;
    private Integer spinningBarColor;

    public CircularProgressButton(Context context) {
        super(context);
    }

    public CircularProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircularProgressButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Enters the progress state; already in it, nothing changes.
     */
    public void startAnimation() {
        if (progress) {
            return;
        }
        progress = true;
        savedText = getText();
        savedTextColors = getTextColors();
        setEnabled(false);
        setText("…");
        if (spinningBarColor != null) {
            setTextColor(spinningBarColor);
        }
    }

    public void setSpinningBarColor(int color) {
        spinningBarColor = color;
        if (progress) {
            setTextColor(color);
        }
    }

    public void revertAnimation() {
        revertAnimation(null);
    }

    /**
     * Leaves the progress state, then calls the listener (also when the button was not in progress).
     */
    public void revertAnimation(OnAnimationEndListener onAnimationEndListener) {
        if (progress) {
            progress = false;
            setText(savedText);
            setTextColor(savedTextColors);
            setEnabled(true);
        }
        if (onAnimationEndListener != null) {
            onAnimationEndListener.onAnimationEnd();
        }
    }
}
