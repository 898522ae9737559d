package com.cyvaza.wawaji.ui.activitys.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.cyvaza.wawaji.Backend;

import org.robolectric.Robolectric;

/** Test support: the shown texts of a screen, the view showing a text, the screen a click started. */
final class Views {

    static String text(Activity activity) {
        return text(activity.getWindow());
    }

    /** The texts of the window's shown text views, one a line, in view-tree order. */
    static String text(Window window) {
        StringBuilder texts = new StringBuilder();
        collect(window.getDecorView(), texts, null, null);
        return texts.toString();
    }

    static View find(Activity activity, String text) {
        return find(activity.getWindow(), text);
    }

    /** The first shown text view of the window that shows exactly this text, else null. */
    static View find(Window window, String text) {
        View[] found = new View[1];
        collect(window.getDecorView(), new StringBuilder(), text, found);
        return found[0];
    }

    static int count(Activity activity, String text) {
        return text(activity).split(java.util.regex.Pattern.quote(text), -1).length - 1;
    }

    /** Builds the activity that the given one started last, which must be of this class. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Backend.await(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (!type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("started " + intent.getComponent().getClassName());
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void collect(View view, StringBuilder texts, String wanted, View[] found) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            String text = ((TextView) view).getText().toString();
            texts.append(text).append('\n');
            if (found != null && found[0] == null && text.equals(wanted)) {
                found[0] = view;
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts, wanted, found);
            }
        }
    }
}
