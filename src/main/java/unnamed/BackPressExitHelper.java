/*
 * Turns the back key into a two-press exit. The first press shows a prompt toast and sets a flag
 * that a main-thread handler clears after 2000 ms. A second press inside that window posts a
 * DoubleClickExitEvent and sends the task to the back.
 */
package unnamed;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.Toast;

import com.cyvaza.wawaji.core.events.DoubleClickExitEvent;

public class BackPressExitHelper {
    private Activity activity;
    private boolean exitPending = false;
    private int exitIntervalMs = 2000;
    private Handler handler = new Handler(Looper.getMainLooper());
    private Toast toast;
    private Runnable resetRunnable = new Runnable() {
        @Override
        public void run() {
            exitPending = false;
            toast.cancel();
        }
    };

    public BackPressExitHelper(Activity activity) {
        this.activity = activity;

        toast = Toast.makeText(this.activity, "再按一次退出应用", Toast.LENGTH_LONG);
    }

    /**
     * Returns true for every back press, so the caller consumes it. For example, presses at 0 s
     * and 1.5 s exit, while a second press at 2.5 s just starts a new window.
     */
    public boolean handleBackPress(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (exitPending) {
                EventBusHelper.post(new DoubleClickExitEvent());
                handler.removeCallbacks(resetRunnable);
                toast.cancel();
                activity.moveTaskToBack(true);
                exitPending = false;
            } else {
                exitPending = true;
                toast.show();
                handler.postDelayed(resetRunnable, exitIntervalMs);
            }
            return true;
        }
        return false;
    }
}
