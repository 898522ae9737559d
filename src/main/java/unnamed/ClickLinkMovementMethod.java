/*
 * Extends LinkMovementMethod so that a held press also becomes a long click. Each ACTION_DOWN
 * cancels any pending long press and posts a new one on the main thread after the system
 * long-press timeout. Link handling stays with the parent. Only cancelLongPress, called from
 * outside, stops the pending runnable before it runs.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.TextView;

/**
 * Link movement method that also turns a held press into a long click of the text view, unless
 * cancelLongPress is called first.
 */
public class ClickLinkMovementMethod extends LinkMovementMethod {

    /**
     * One lazily created instance shared by every text view that uses it, so there is only one
     * pending long press at a time.
     */
    private static ClickLinkMovementMethod instance;

    /**
     * On the main looper, so performLongClick runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable pendingLongPress;

    public static ClickLinkMovementMethod getInstance() {
        if (instance == null) {
            instance = new ClickLinkMovementMethod();
        }
        return instance;
    }

    @Override
    public boolean onTouchEvent(final TextView widget, Spannable buffer, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Drops the long press left from a previous touch before scheduling a new one.
            cancelLongPress();
            pendingLongPress = new Runnable() {
                @Override
                public void run() {
                    // Cleared before the long click, so a later cancelLongPress does not try to
                    // remove a runnable that has already run.
                    pendingLongPress = null;
                    widget.performLongClick();
                }
            };
            handler.postDelayed(pendingLongPress, ViewConfiguration.getLongPressTimeout());
        }
        // Links still get their clicks from the parent; the return value is the parent's.
        return super.onTouchEvent(widget, buffer, event);
    }

    public void cancelLongPress() {
        if (pendingLongPress != null) {
            handler.removeCallbacks(pendingLongPress);
            pendingLongPress = null;
        }
    }
}
