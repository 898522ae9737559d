// Stand-in for ShareLoginLib (com.liulishuo.share, not served by any registry): the picture helpers the share
// path calls, and the "not installed" message every platform gives here.
package com.liulishuo.share;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class SlUtils {

    /**
     * The thumbnail as JPEG bytes; null for no bitmap.
     */
    public static byte[] getImageThumbByteArr(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        return out.toByteArray();
    }

    /**
     * Saves the picture as a JPEG under the temporary folder and returns its path; null for no bitmap or
     * when it cannot be written.
     */
    public static String saveLargeBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        File file = new File(System.getProperty("java.io.tmpdir"),
                "share_large_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * "未安装微信" / "未安装QQ" / "未安装微博", from the platform name's prefix
     * (WEIXIN..., QQ..., WEIBO...).
     */
    static String notInstalledMessage(String platform) {
        String app = platform;
        if (platform != null && platform.startsWith("WEIXIN")) {
            app = "微信";
        } else if (platform != null && platform.startsWith("QQ")) {
            app = "QQ";
        } else if (platform != null && platform.startsWith("WEIBO")) {
            app = "微博";
        }
        return "未安装" + app;
    }
}
