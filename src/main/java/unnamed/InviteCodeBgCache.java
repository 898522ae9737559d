/*
 * Caches remote background images on disk under files/inviteCodeCacheBg, one PNG per url, named by
 * the url's MD5. cacheBg fetches and saves an image through the io transformer. getCachedBgPath
 * later finds the saved file by comparing names without their extension, and decodeBitmap turns
 * that path back into a Bitmap. A missing cache folder is recreated when it is used, but that call
 * then finds or saves nothing.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.cyvaza.wawaji.App;
import com.cyvaza.wawaji.core.http.HttpRequestException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import rx.Observable;
import rx.functions.Func1;

public class InviteCodeBgCache {
    private File cacheDir;

    private InviteCodeBgCache() {
        cacheDir = new File(App.getContext().getFilesDir() + "/inviteCodeCacheBg");
        if (!cacheDir.exists()) {
            cacheDir.mkdir();
        }

    }

    private static InviteCodeBgCache instance;

    /**
     * Double-checked creation inside an already synchronized method; the first call also creates
     * the cache folder.
     */
    public synchronized static InviteCodeBgCache getInstance() {
        if (instance == null) {
            synchronized (InviteCodeBgCache.class) {
                if (instance == null) {
                    instance = new InviteCodeBgCache();
                }
            }
        }
        return instance;
    }

    /**
     * Returns null for an empty url, a missing or empty folder, or no matching file. Otherwise it
     * returns the first file whose name before the last dot equals the url's MD5, for example
     * ab12.png for MD5 ab12.
     */
    public String getCachedBgPath(String url) {
        String filePath = null;
        if (!TextUtils.isEmpty(url)) {
            if (!cacheDir.exists()) {
                cacheDir = new File(App.getContext().getFilesDir() + "/inviteCodeCacheBg");
                if (!cacheDir.exists()) {
                    cacheDir.mkdir();
                }
                Logger.log("init error ");
            } else {
                if (cacheDir.exists() && (cacheDir.list() == null || cacheDir.list().length <= 0)) {
                    Logger.log("dirNameFile is empty");
                } else {
                    // cached files are named by the MD5 of their url
                    String fileName = Md5Util.md5Utf8(url);
                    String[] fileNameList = cacheDir.list();
                    for (String s : fileNameList) {
                        Logger.log("file name = " + s);
                        if (TextUtils.equals(fileName, s.substring(0, s.lastIndexOf(".")))) {
                            filePath = cacheDir.getAbsolutePath() + "/" + s;
                            break;
                        }
                    }
                }
            }
        }
        return filePath;
    }

    /**
     * Saves only when the bitmap fetch returns a bitmap, writing it as a .png under the MD5 name
     * that getCachedBgPath looks for. With a missing folder the call only recreates it and saves
     * nothing.
     */
    public void cacheBg(String url) {
        if (!TextUtils.isEmpty(url)) {
            if (!cacheDir.exists()) {
                cacheDir = new File(App.getContext().getFilesDir() + "/inviteCodeCacheBg");
                if (!cacheDir.exists()) {
                    cacheDir.mkdir();
                }
                Logger.log("init error ");
            } else {
                Observable.just(url).map(new Func1<String, Object>() {
                    @Override
                    public Object call(String s) {
                        Bitmap bitmap = BitmapFetcher.fetchBitmapSync(s);
                        if (bitmap != null) {
                            String filePath = cacheDir.getAbsolutePath() + "/" + Md5Util.md5Utf8(s) + ".png";
                            Logger.log("url MD5 = " + Md5Util.md5Utf8(s));
                            Logger.log("filePath = " + filePath);
                            ViewCaptureUtils.saveBitmap(bitmap, filePath);
                        }
                        Logger.log("bitmap == NULL ? " + (bitmap == null));
                        return "";
                    }
                }).compose(SchedulerTransformers.ioTransformer()).subscribe(new HttpSubscriber<Object>() {
                    @Override
                    public void onSuccess(Object o) {

                    }

                    @Override
                    public void onFailure(HttpRequestException e) {

                    }
                });
            }
        }
    }

    /**
     * Takes a file path, such as one from getCachedBgPath. Returns null when the file is absent or
     * cannot be decoded.
     */
    public Bitmap decodeBitmap(String url) {
        Bitmap bitmap;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(url);
            bitmap = BitmapFactory.decodeStream(fis);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            bitmap = null;
        } finally {
            IoUtil.closeQuietly(fis);
        }
        return bitmap;
    }
}
