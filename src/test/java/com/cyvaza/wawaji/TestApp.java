package com.cyvaza.wawaji;

import android.graphics.BitmapFactory;

import butterknife.internal.DebouncingOnClickListener;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.bitmaps.SimpleBitmapReleaser;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;
import com.facebook.soloader.SoLoader;

import java.lang.reflect.Field;

import unnamed.DialogHelper;
import unnamed.LoginPrefs;

/** Robolectric creates this instead of App (Test + the manifest's application class, same package). */
public class TestApp extends App {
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
