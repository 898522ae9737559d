// Stand-in for Tencent VasSonic (com.tencent.sonic.sdk, not served by any registry): no acceleration, a
// session just has its client load the URL.
// A session for one URL: once its bound client is ready, the client loads the URL.
package com.tencent.sonic.sdk;

public class SonicSession {
    final String url;
    private SonicSessionClient sessionClient;

    SonicSession(String url) {
        this.url = url;
    }

    public boolean bindClient(SonicSessionClient client) {
        if (sessionClient != null) {
            return false;
        }
        sessionClient = client;
        client.bindSession(this);
        return true;
    }

    public SonicSessionClient getSessionClient() {
        return sessionClient;
    }

    public void destroy() {
        if (sessionClient != null) {
            sessionClient.bindSession(null);
        }
    }
}
