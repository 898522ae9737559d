package com.cyvaza.wawaji.ui.user;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cyvaza.wawaji.Backend;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Test support for the profile screens: letting the app's delays pass. */
final class Screens {

    /** Waits for the answers and runs the clock on: the friend lists update their rows 500 ms after an answer. */
    static void until(BooleanSupplier done) {
        Backend.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return done.getAsBoolean();
        });
    }
}
