/*
 * Shows short toasts from any thread. Each method checks whether it runs on the main looper, then
 * either shows the toast at once or posts the same work to a main-thread Handler. The toasts use
 * the application context, so they do not hold an activity. showToastReuse keeps one static Toast
 * and changes its text instead of creating a toast per call.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.cyvaza.wawaji.App;

public class ToastUtil {
    /**
     * Created lazily by initToast on the main thread, bound to the first caller's application
     * context, and reused by every later showToastReuse call.
     */
    private static Toast toast;

    /**
     * 显示Toast
     */
    public static void showToast(final Context context, @StringRes final int resId) {
        if (context != null) {
            // Comparing the main looper with the current thread's looper tells whether the caller
            // is on the main thread.
            if (Looper.getMainLooper() == Looper.myLooper()) {
                Toast.makeText(context.getApplicationContext(), resId, Toast.LENGTH_SHORT).show();
            } else {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context.getApplicationContext(), resId, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }

    public static void showToast(final Context context, final String text) {
        if (context != null) {
            if (Looper.getMainLooper() == Looper.myLooper()) {
                Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
            } else {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }

    public static void showToastForFragment(Fragment fragment, final String msg) {
        if (fragment != null) {
            // getActivity returns null for a detached fragment, and showToast then does nothing.
            showToast(fragment.getActivity(), msg);
        }
    }

    public static void showToastFromApp(final String text) {
        // Unlike the other methods, this one does not switch threads, so it must be called on a
        // thread with a prepared Looper.
        Toast.makeText(App.getContext(), text, Toast.LENGTH_SHORT).show();
    }

    private static void initToast(Context context) {
        if (toast == null) {
            toast = Toast.makeText(context.getApplicationContext(), "", Toast.LENGTH_SHORT);
        }
    }

    public static void showToastReuse(final Context context, final String text) {
        if (context != null) {
            if (Looper.getMainLooper() == Looper.myLooper()) {
                initToast(context);
                toast.setText(text);
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.show();
            } else {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        initToast(context.getApplicationContext());
                        toast.setText(text);
                        toast.setDuration(Toast.LENGTH_SHORT);
                        toast.show();
                    }
                });
            }
        }
    }
}
