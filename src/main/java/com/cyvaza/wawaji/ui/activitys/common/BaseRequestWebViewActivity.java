/*
 * Shows HTML text fetched from the server in a WebView, using the base layout activity's loading,
 * content and error states. onCreate sets up the WebView and then calls reload, which shows the
 * loading state and calls the subclass's requestData. That request reports back through this
 * class's ResultCallback methods. onSuccess switches to content and loads the entity's text as
 * HTML, and onError shows the error view, whose click listener calls reload again, so a retry
 * takes the same path.
 */
package com.cyvaza.wawaji.ui.activitys.common;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import butterknife.BindView;

import com.cyvaza.wawaji.R;
import com.cyvaza.wawaji.common.base.BaseLayoutActivity;
import com.cyvaza.wawaji.core.bo.TextEntity;

import unnamed.ResultCallback;

public abstract class BaseRequestWebViewActivity extends BaseLayoutActivity implements ResultCallback<TextEntity> {
    @BindView(R.id.web_view)
    WebView mWebView;

    /**
     * Shared by the first load and the error-view retry, so both show the loading state before the
     * request starts.
     */
    private void reload() {
        showLoading();
        requestData();
    }

    private void initWebSettings() {
        WebSettings settings = mWebView.getSettings();
        settings.setSavePassword(false);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setJavaScriptEnabled(true);
        settings.setAllowContentAccess(true);
        settings.setAppCacheEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setBuiltInZoomControls(false);
        settings.setSupportZoom(false);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_web_view_common;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The settings are applied before the first reload, so they are in place when onSuccess
        // loads the page.
        initWebSettings();
        setErrorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reload();
            }
        });
        reload();
    }

    public abstract void requestData();

    @Override
    public void onSuccess(int statusCode, String reasonPhrase, TextEntity entity) {
        showContent();
        loadHtml(entity.getText());
    }

    @Override
    public void onError(Throwable e) {
        showError();
    }

    protected void loadHtml(String html) {
        // Passes a null base URL and null history URL, with the text/html type and utf-8 encoding,
        // which matches the default encoding set in initWebSettings.
        mWebView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
    }
}
