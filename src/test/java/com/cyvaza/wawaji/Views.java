package com.cyvaza.wawaji;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/** Test support: the shown texts of a screen, the view showing a text, the screen a click started, a permission. */
public final class Views {

    public static String text(Activity activity) {
        return text(activity.getWindow());
    }

    /** The texts of the window's shown text views, one a line, in view-tree order. */
    public static String text(Window window) {
        StringBuilder texts = new StringBuilder();
        collect(window.getDecorView(), texts);
        return texts.toString();
    }

    public static View find(Activity activity, String text) {
        return find(activity.getWindow(), text);
    }

    /** The first shown text view of the window that shows exactly this text, else null. */
    public static View find(Window window, String text) {
        return withText(window.getDecorView(), text);
    }

    /** The first shown text view under root that shows exactly this text, else null. */
    public static View withText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The tappable view (a list row, a share item) that shows text. */
    public static View row(View root, String text) {
        View view = withText(root, text);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        return view;
    }

    public static int count(Activity activity, String text) {
        return text(activity).split(java.util.regex.Pattern.quote(text), -1).length - 1;
    }

    /** Builds the activity that the given one started last, which must be of this class. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Backend.await(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (!type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("started " + intent.getComponent().getClassName());
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The user allows the permission the screen asked for last, which must be this one. */
    public static void allow(Activity activity, String permission) {
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        if (asked == null || !java.util.Arrays.equals(new String[] {permission}, asked.requestedPermissions)) {
            throw new AssertionError("not asked for " + permission);
        }
        shadowOf(activity.getApplication()).grantPermissions(permission);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
    }

    private static void collect(View view, StringBuilder texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            String text = ((TextView) view).getText().toString();
            texts.append(text).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
