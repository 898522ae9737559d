/*
 * Measures and deletes the app's cached files under three roots: the internal cache directory, the
 * external cache directory when external storage is mounted, and the directory at
 * RecordService.getRecordPath(). getCacheSize and clearCache walk the same roots, so the size
 * shown before clearing covers what clearing removes.
 */
package unnamed;

import android.content.Context;
import android.os.Environment;

import com.cyvaza.wawaji.core.service.RecordService;

import java.io.File;

public class CacheUtil {

    /**
     * 获取缓存大小
     */
    public static long getCacheSize(Context context) {
        long cacheSize = getFileSize(context.getCacheDir());
        // External storage may be absent or unmounted, so the external cache is counted only when
        // its state is MEDIA_MOUNTED.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            cacheSize += getFileSize(context.getExternalCacheDir());
        }
        cacheSize += getFileSize(new File(RecordService.getRecordPath()));
        return cacheSize;
    }

    /**
     * 获取文件或目录的大小
     */
    public static long getFileSize(File file) {
        long size = 0;
        try {
            // listFiles gives null for a plain file or an unreadable directory; the resulting
            // exception is caught, so such input adds 0.
            File[] fileList = file.listFiles();
            for (int i = 0; i < fileList.length; i++) {
                // 如果下面还有文件
                if (fileList[i].isDirectory()) {
                    size = size + getFileSize(fileList[i]);
                } else {
                    size = size + fileList[i].length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * 清除缓存目录
     */
    public static boolean clearCache(Context context) {
        deleteFile(context.getCacheDir());
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            deleteFile(context.getExternalCacheDir());
        }
        deleteFile(new File(RecordService.getRecordPath()));
        return false;
    }

    /**
     * Depth-first delete: children go first because File.delete fails on a non-empty directory,
     * and the directory itself is removed last. The first failure stops the walk and returns
     * false.
     */
    private static boolean deleteFile(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteFile(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return dir != null && dir.delete();
    }
}
