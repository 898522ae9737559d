/*
 * Drives BrowserActivity the way a banner launches it: AppNavigator turns a backend page URL into
 * an intent, the browser is built from that intent, and the WebView must have loaded that URL.
 * Robolectric runs no web engine, so the test fetches the page over HTTP itself, cuts out its
 * title, and feeds progress and title to the activity's WebChromeClient to check the progress bar
 * and toolbar. Last, it calls the WebViewClient's shouldOverrideUrlLoading with an app-scheme
 * link, a same-site link and an outside link, and checks which one starts an activity and which
 * one loads in place.
 */
package com.cyvaza.wawaji.ui.activitys.h5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.cyvaza.wawaji.Backend;
import com.cyvaza.wawaji.R;
import com.cyvaza.wawaji.ui.activitys.game.RechargeActivity;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.AppNavigator;

@RunWith(RobolectricTestRunner.class)
public class BrowserActivityTest {

    @Test
    public void showsTheServedPageWithProgressAndTitleAndRoutesAppLinks() throws Exception {
        String url = Backend.point().url() + "page/help";
        Activity banner = Robolectric.buildActivity(Activity.class).setup().get();
        AppNavigator.navigateToUrl(banner, url);
        // getNextStartedActivity hands over the intent the navigator started, so the browser gets
        // the same extras a real launch would give it.
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class,
                shadowOf(banner).getNextStartedActivity()).setup().get();
        WebView web = browser.getWebView();
        assertEquals(url, shadowOf(web).getLastLoadedUrl());

        // the web engine's part (Robolectric has none): fetch the page, report progress and the page's title
        String html;
        try (InputStream in = new URL(url).openStream()) {
            // The "\\A" delimiter matches only at the start of input, so next() returns the whole
            // body as one token; an empty body makes it throw NoSuchElementException.
            html = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
        // Adding 7 skips the "<title>" tag itself; the page must contain both tags, or indexOf
        // returns -1 and the substring breaks.
        String title = html.substring(html.indexOf("<title>") + 7, html.indexOf("</title>"));
        WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        MaterialProgressBar progress = browser.findViewById(R.id.web_view_progress);
        // Progress below 100 must show the bar and mirror the value; 100 must hide it.
        chrome.onProgressChanged(web, 30);
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals(30, progress.getProgress());
        chrome.onProgressChanged(web, 100);
        // The title comes from the served HTML, so the toolbar check proves the page's own title
        // reaches the toolbar.
        chrome.onReceivedTitle(web, title);
        assertEquals(View.GONE, progress.getVisibility());
        assertEquals("帮助中心", browser.getToolbar().getTitle().toString());

        // a link to the app's scheme leaves the page for the screen it names
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "wawaji://selfRecharge"));
        // getNextStartedActivity consumes the intent, so the later read sees only what the outside
        // link started.
        Intent next = shadowOf(browser).getNextStartedActivity();
        assertEquals(RechargeActivity.class.getName(), next.getComponent().getClassName());

        // a link on the page's own site loads here; one to another site opens in the system browser, away from the bridge
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url + "?next"));
        // A true return together with a new last-loaded URL shows the activity made the load
        // itself instead of leaving it to WebView.
        assertEquals(url + "?next", shadowOf(web).getLastLoadedUrl());
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://outside.example/page"));
        // The last URL is still the same-site one, which proves the outside link never reached the
        // WebView.
        assertEquals(url + "?next", shadowOf(web).getLastLoadedUrl());
        next = shadowOf(browser).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals("https://outside.example/page", next.getDataString());
    }
}
