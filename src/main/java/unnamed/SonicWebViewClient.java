/*
 * Adapts a Sonic session client to a WebView: each load request of the session is handed to the
 * WebView set with setWebView.
 */
package unnamed;

import android.os.Bundle;
import android.webkit.WebView;

import com.tencent.sonic.sdk.SonicSessionClient;

import java.util.HashMap;

public class SonicWebViewClient extends SonicSessionClient{

    /**
     * Must be set before the session asks for any load. Every load method calls it without a null
     * check.
     */
    private WebView webView;

    public void setWebView(WebView webView) {
        this.webView = webView;
    }

    @Override
    public void loadDataWithBaseUrl(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        webView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }

    @Override
    public void loadDataWithBaseUrlAndHeader(String baseUrl, String data, String mimeType, String encoding, String historyUrl, HashMap<String, String> headers) {
        // headers are not applied
        this.loadDataWithBaseUrl(baseUrl, data, mimeType, encoding, historyUrl);
    }

    @Override
    public void loadUrl(String url, Bundle extraData) {
        // extraData is ignored, and only the URL reaches the WebView.
        webView.loadUrl(url);
    }
}
