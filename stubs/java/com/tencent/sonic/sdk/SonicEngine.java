// Stand-in for Tencent VasSonic (com.tencent.sonic.sdk, not served by any registry): no acceleration, a
// session just has its client load the URL.
// The process-wide engine: createInstance once, then getInstance().
package com.tencent.sonic.sdk;

public class SonicEngine {
    private static SonicEngine instance;

    private SonicEngine() {
    }

    /**
     * True once an engine has been created, so getInstance() may be called.
     */
    public static synchronized boolean isGetInstanceAllowed() {
        return instance != null;
    }

    public static synchronized SonicEngine createInstance(SonicRuntime runtime, SonicConfig config) {
        if (instance == null) {
            instance = new SonicEngine();
        }
        return instance;
    }

    /**
     * Throws IllegalStateException before createInstance.
     */
    public static synchronized SonicEngine getInstance() {
        if (instance == null) {
            throw new IllegalStateException("SonicEngine::createInstance() needs to be called before getInstance()!");
        }
        return instance;
    }

    public SonicSession createSession(String url, SonicSessionConfig config) {
        return new SonicSession(url);
    }
}
