// Stand-in for ShareLoginLib (com.liulishuo.share, not served by any registry): a web page card to share.
package com.liulishuo.share.content;

import android.graphics.Bitmap;

public class ShareContentWebPage extends ShareContent {
    private final String title;
    private final String summary;
    private final String url;
    private final Bitmap thumbBmp;
    private final Bitmap largeBmp;

    public ShareContentWebPage(String title, String summary, String url, Bitmap thumbBmp, Bitmap largeBmp) {
        this.title = title;
        this.summary = summary;
        this.url = url;
        this.thumbBmp = thumbBmp;
        this.largeBmp = largeBmp;
    }
}
