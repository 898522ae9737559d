// Stand-in for Tencent VasSonic (com.tencent.sonic.sdk, not served by any registry): no acceleration, a
// session just has its client load the URL.
// The app's runtime (environment) the engine is created with.
package com.tencent.sonic.sdk;

import android.content.Context;

public abstract class SonicRuntime {
    protected final Context context;

    public SonicRuntime(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
