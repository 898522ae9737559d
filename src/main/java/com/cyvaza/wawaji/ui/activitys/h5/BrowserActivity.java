/*
 * Shows one web page inside the app, loading it through a Sonic session when one can be created
 * and through the plain WebView otherwise. start passes the address as the "url" extra; onCreate
 * reads it, finishes at once if it is empty, and otherwise runs three setup steps in a fixed
 * order: create the Sonic session and client, install the WebView clients, settings and the
 * "xcjsi" JavaScript bridge, then start the load. sonicSession and sonicClient are shared by the
 * load paths, the interception callbacks and onDestroy, and each of these checks them for null.
 */
package com.cyvaza.wawaji.ui.activitys.h5;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;

import com.cyvaza.wawaji.R;
import com.cyvaza.wawaji.common.base.BaseLayoutActivity;
import com.cyvaza.wawaji.core.webviewbridge.XcjsiBridge;
import com.tencent.sonic.sdk.SonicConfig;
import com.tencent.sonic.sdk.SonicEngine;
import com.tencent.sonic.sdk.SonicSession;
import com.tencent.sonic.sdk.SonicSessionConfig;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import unnamed.AppNavigator;
import unnamed.Logger;
import unnamed.SonicRuntimeImpl;
import unnamed.SonicWebViewClient;

public class BrowserActivity extends BaseLayoutActivity {
    @BindView(R.id.web_view_progress)
    MaterialProgressBar mProgressBar;
    @BindView(R.id.web_view)
    WebView mWebView;

    protected XcjsiBridge jsBridge;

    private SonicSession sonicSession;
    private SonicWebViewClient sonicClient;

    private String url;

    public static void start(Context context, String url) {
        Intent intent = new Intent(context, BrowserActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    /**
     * Routes the load through the Sonic client when one exists; otherwise the WebView loads the
     * address directly.
     */
    public void loadUrl(String url) {
        if (sonicClient != null) {
            sonicClient.loadUrl(url, null);
        } else {
            mWebView.loadUrl(url);
        }
    }

    public WebView getWebView() {
        return mWebView;
    }

    /**
     * Reloads whatever getUrl returns; getUrl is protected, so a subclass can change the reload
     * target.
     */
    public void reload() {
        loadUrl(getUrl());
    }

    protected String getUrl() {
        return url;
    }

    /**
     * Empty hook, called each time page progress reaches 100; a subclass can override it to show
     * extra controls.
     */
    protected void showButtonLayout() {

    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_browser;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        url = getIntent().getStringExtra("url");
        if (TextUtils.isEmpty(url)) {
            finish();
        } else {
            // Retrying from the error state repeats the initial load through the same
            // Sonic-or-WebView choice, then switches straight back to the content view without
            // waiting for the page.
            setErrorClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (sonicClient == null) {
                        mWebView.loadUrl(url);
                    } else {
                        sonicClient.loadUrl(url, null);
                    }
                    showContent();
                }
            });
            // Order matters: the session must exist before shareGame chooses between Sonic and a
            // direct load, and the WebView clients must be installed before any load starts so
            // interception and progress callbacks are in place.
            showNotEnoughDialog();
            showShareDialog();
            shareGame();
        }

    }


    private void shareGame() {
        // With Sonic, the WebView is attached to the client and readiness is signalled, leaving
        // the load to the session; only the fallback path calls loadUrl itself.
        if (sonicClient != null) {
            sonicClient.setWebView(mWebView);
            sonicClient.clientReady();
        } else {
            mWebView.loadUrl(url);
        }
    }

    private void showNotEnoughDialog() {

        //开启硬件加速
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        // The Sonic engine is process-wide and created only the first time; later activities reuse
        // the existing instance.
        if (!SonicEngine.isGetInstanceAllowed()) {
            SonicEngine.createInstance(new SonicRuntimeImpl((getApplication())), new SonicConfig.Builder().build());
        }

        // Cleared first so that, if createSession returns null, every load path falls back to the
        // plain WebView.
        sonicClient = null;
        SonicSessionConfig.Builder builder = new SonicSessionConfig.Builder();
        sonicSession = SonicEngine.getInstance().createSession(url, builder.build());
        if (null != sonicSession) {
            sonicClient = new SonicWebViewClient();
            sonicSession.bindClient(sonicClient);
        } else {
            if (null != sonicSession) {
                sonicSession.destroy();
                sonicSession = null;
            }
        }

    }

    private void showShareDialog() {

        // Page-finish events and resource requests go to the Sonic session when one exists; a null
        // return from interception lets the WebView fetch the resource itself.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (sonicSession != null) {
                    sonicSession.getSessionClient().pageFinish(url);
                }
            }

            @Override
            @TargetApi(21)
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // From API 21 the request object is reduced to its address and handled by the
                // string overload, keeping a single interception path.
                return shouldInterceptRequest(view, request.getUrl().toString());
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, final String url) {
                if (null == sonicSession) {
                    return null;
                } else {
                    return (WebResourceResponse) sonicSession.getSessionClient().requestResource(url);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returns true, meaning handled here, for web links and app-scheme links; anything
                // else is left to the default handling.
                boolean result = true;
                if (!TextUtils.isEmpty(url) && (url.startsWith("http://") || url.startsWith("https://"))) {
                    // Only the opened page's own site stays in this view, which exposes the native bridge;
                    // any other address opens in the system browser.
                    if (TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(BrowserActivity.this.url).getHost())) {
                        view.loadUrl(url);
                    } else {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    }
                } else if (AppNavigator.isAppScheme(view.getContext(), url)) {
                    AppNavigator.navigateToUrl(BrowserActivity.this, url);
                } else {
                    result = super.shouldOverrideUrlLoading(view, url);
                }
                return result;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                Logger.log("onReceivedError");
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar is hidden and the page title is copied to the activity; below
                // that the bar is made visible if needed and set to the value, so 40 shows a 40
                // percent bar.
                if (newProgress == 100) {
                    mProgressBar.setVisibility(View.GONE);
                    String title = view.getTitle();
                    setTitle(title);
                    showButtonLayout();
                } else {
                    if (mProgressBar.getVisibility() != View.VISIBLE) {
                        mProgressBar.setVisibility(View.VISIBLE);
                    }
                    mProgressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                setTitle(title);
                Logger.log("onReceivedTitle " + title);
                // A page whose title matches this fixed text is treated as a load failure and
                // replaced by the error view.
                if ("找不到网页".equals(title)) {
                    showError();
                }
            }
        });
        WebSettings settings = mWebView.getSettings();
        settings.setSavePassword(false);
        settings.setDefaultTextEncodingName("UTF-8");
        // JavaScript must stay enabled for the xcjsi bridge added below to be reachable from page
        // scripts.
        settings.setJavaScriptEnabled(true);
        settings.setAllowContentAccess(true);
        settings.setAppCacheEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setBuiltInZoomControls(false);
        settings.setSupportZoom(false);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDatabaseEnabled(true);
        settings.setBlockNetworkImage(false);
        // The mixed-content setting exists only from Lollipop on; older versions keep the platform
        // default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        jsBridge = new XcjsiBridge(mWebView);
        mWebView.addJavascriptInterface(jsBridge, "xcjsi");
    }

    @Override
    protected void onDestroy() {
        // The Sonic session is released before the WebView is destroyed and set to null, so
        // callbacks that arrive later skip it.
        if (sonicSession != null) {
            sonicSession.destroy();
            sonicSession = null;
        }
        if (mWebView != null) {
            mWebView.destroy();
        }
        super.onDestroy();
    }
}
