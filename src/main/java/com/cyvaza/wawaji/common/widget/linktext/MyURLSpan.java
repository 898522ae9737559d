package com.cyvaza.wawaji.common.widget.linktext;

import android.text.style.URLSpan;

/**
 * Link span of the app's link texts; LinkTouchListener highlights it while pressed.
 */
public class MyURLSpan extends URLSpan {

    public MyURLSpan(String url) {
        super(url);
    }
}
