package com.cyvaza.wawaji;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.BitmapFactory;
import android.os.Looper;
import android.view.WindowManagerGlobal;

import butterknife.internal.DebouncingOnClickListener;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.bitmaps.SimpleBitmapReleaser;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;
import com.facebook.soloader.SoLoader;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import okhttp3.Dispatcher;

import org.robolectric.TestLifecycleApplication;

import unnamed.DialogHelper;
import unnamed.HttpHelper;
import unnamed.LoginPrefs;

/** Robolectric creates this instead of App (Test + the manifest's application class, same package). */
public class TestApp extends App implements TestLifecycleApplication {
    @Override
    public void onCreate() {
        // SoLoader needs ApplicationInfo.nativeLibraryDir, which is null under Robolectric
        SoLoader.setInTestMode();
        super.onCreate();
        // Fresco's .so files are Android builds: run its pipeline without native code
        Fresco.shutDown();
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this)
                .experiment().setNativeCodeDisabled(true)
                // Fresco's own decoder reuses a pooled bitmap (inBitmap), which Robolectric's BitmapFactory ignores
                .setImageDecoder((image, length, quality, options) -> new CloseableStaticBitmap(
                        BitmapFactory.decodeStream(image.getInputStream()), SimpleBitmapReleaser.getInstance(), quality, 0))
                .build());
        // the app talks to the stand-in backend of this JVM
        Backend.point();
        // statics that outlive a test (Robolectric keeps them): ButterKnife's click gate, closed until a runnable it posts
        // after a click runs; a progress dialog left showing in a finished test's window; the stored session
        reset(DebouncingOnClickListener.class, "enabled", true);
        reset(DialogHelper.class, "progressDialog", null);
        LoginPrefs.getInstance().setLogin(false);
    }

    @Override
    public void beforeTest(Method method) {
    }

    @Override
    public void prepareTest(Object test) {
    }

    /**
     * The app's requests still under way as a test ends post their answers to the main looper, which outlives the
     * test: run them in this test (until no request has run for a while), not in the next one's set-up, where a
     * view they touch finds no ActivityThread yet.
     */
    @Override
    public void afterTest(Method method) {
        try {
            drainRequests();
        } finally {
            // then stop the test's windows (as a stopped activity's), so that what a background thread posts later
            // (an image Fresco decoded, a socket push) lays nothing out in the next test's set-up
            WindowManagerGlobal.getInstance().setStoppedState(null, true);
        }
    }

    private static void drainRequests() {
        Dispatcher http = HttpHelper.getClient().dispatcher();
        long end = System.currentTimeMillis() + 10_000;
        for (int quiet = 0; quiet < 5 && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            quiet = http.runningCallsCount() == 0 ? quiet + 1 : 0;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private static void reset(Class<?> owner, String field, Object value) {
        try {
            Field f = owner.getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
