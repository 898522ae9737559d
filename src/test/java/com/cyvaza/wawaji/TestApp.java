package com.cyvaza.wawaji;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.soloader.SoLoader;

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
        // ButterKnife's click debouncer is static: a click whose re-enable post never ran (its test ended first)
        // would swallow every later @OnClick of this JVM
        try {
            java.lang.reflect.Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.set(null, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
