// Stand-in for Tencent VasSonic (com.tencent.sonic.sdk, not served by any registry): no acceleration, a
// session just has its client load the URL.
// The app's side of a session: it loads what the session hands it.
package com.tencent.sonic.sdk;

import android.os.Bundle;

import java.util.HashMap;

public abstract class SonicSessionClient {
    private SonicSession session;

    void bindSession(SonicSession session) {
        this.session = session;
    }

    /**
     * The client can load now: the bound session's URL is loaded. Without a session it does nothing.
     */
    public void clientReady() {
        if (session != null) {
            loadUrl(session.url, null);
        }
    }

    public void pageFinish(String url) {
    }

    /**
     * No cached resource is served: null, so the WebView fetches the resource itself.
     */
    public Object requestResource(String url) {
        return null;
    }

    public abstract void loadUrl(String url, Bundle extraData);

    public abstract void loadDataWithBaseUrl(String baseUrl, String data, String mimeType, String encoding,
                                             String historyUrl);

    public abstract void loadDataWithBaseUrlAndHeader(String baseUrl, String data, String mimeType,
                                                      String encoding, String historyUrl,
                                                      HashMap<String, String> headers);
}
