package com.cyvaza.wawaji;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.soloader.SoLoader;

import java.lang.reflect.Field;

import butterknife.internal.DebouncingOnClickListener;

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
                .build());
        // the app talks to the stand-in backend of this JVM
        Backend.point();
        // ButterKnife takes one click per frame through a static flag: a test that ends before that frame leaves it off
        try {
            Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
