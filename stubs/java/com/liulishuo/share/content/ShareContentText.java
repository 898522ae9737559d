// Stand-in for ShareLoginLib (com.liulishuo.share, not served by any registry): a plain text to share.
package com.liulishuo.share.content;

public class ShareContentText extends ShareContent {
    private final String text;

    public ShareContentText(String text) {
        this.text = text;
    }
}
