// Stand-in for ShareLoginLib (com.liulishuo.share, not served by any registry): a picture to share. Before the
// share, the thumbnail is turned into bytes and the large picture saved to a file (see SsoShareManager$1).
package com.liulishuo.share.content;

import android.graphics.Bitmap;

public class ShareContentPic extends ShareContent {
    private final Bitmap thumbBmp;
    private final Bitmap largeBmp;
    private byte[] thumbBmpBytes;
    private String largeBmpPath;

    public ShareContentPic(Bitmap thumbBmp, Bitmap largeBmp) {
        this.thumbBmp = thumbBmp;
        this.largeBmp = largeBmp;
    }

    public Bitmap getThumbBmp() {
        return thumbBmp;
    }

    public Bitmap getLargeBmp() {
        return largeBmp;
    }

    public void setThumbBmpBytes(byte[] thumbBmpBytes) {
        this.thumbBmpBytes = thumbBmpBytes;
    }

    public void setLargeBmpPath(String largeBmpPath) {
        this.largeBmpPath = largeBmpPath;
    }
}
