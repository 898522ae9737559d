package com.cyvaza.wawaji.ui.user;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvaza.wawaji.Backend;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Test support for the profile screens: finding shown views by their text, letting the app's delays pass. */
final class Screens {

    /** The first shown view under root whose text is text, else null. */
    static View withText(View root, String text) {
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
    static View row(View root, String text) {
        View view = withText(root, text);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** Waits for the answers and runs the clock on: the friend lists update their rows 500 ms after an answer. */
    static void until(BooleanSupplier done) {
        Backend.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return done.getAsBoolean();
        });
    }
}
