// Stand-in for Tencent VasSonic (com.tencent.sonic.sdk, not served by any registry): no acceleration, a
// session just has its client load the URL.
// The engine's configuration; it has no settings here.
package com.tencent.sonic.sdk;

public class SonicConfig {

    private SonicConfig() {
    }

    public static class Builder {

        public SonicConfig build() {
            return new SonicConfig();
        }
    }
}
