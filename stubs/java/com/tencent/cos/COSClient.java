// Stand-in for the Tencent COS v4 Android SDK (com.tencent.cos, not served by any registry): a small working
// replacement that stores uploads in a local folder (see COSClient).
// The folder is the setting wawaji.cos.dir (a system property), by default <java.io.tmpdir>/cos; a
// file uploaded to cosPath is copied to <folder>/<cosPath> and its file: URL is reported.
package com.tencent.cos;

import android.content.Context;

import com.tencent.cos.model.PutObjectRequest;
import com.tencent.cos.model.PutObjectResult;
import com.tencent.cos.task.listener.IUploadTaskListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class COSClient {

    public COSClient(Context context, String appId, COSConfig config, String persistenceId) {
    }

    /**
     * Copies the file at once, on the calling thread, then reports progress and success, or onFailed
     * (code -1) when the source cannot be read, the target exists under insertOnly "1", or the copy fails.
     */
    public void putObject(PutObjectRequest request) {
        IUploadTaskListener listener = request.getListener();
        File src = request.getSrcPath() == null ? null : new File(request.getSrcPath());
        File dir = new File(System.getProperty("wawaji.cos.dir",
                new File(System.getProperty("java.io.tmpdir"), "cos").getPath()));
        File target = new File(dir, request.getCosPath() == null ? "" : request.getCosPath());
        PutObjectResult result = new PutObjectResult();
        if (src == null || !src.isFile()) {
            result.code = -1;
            result.msg = "source file not found: " + request.getSrcPath();
        } else if ("1".equals(request.getInsertOnly()) && target.exists()) {
            result.code = -1;
            result.msg = "file already exists: " + request.getCosPath();
        } else {
            try {
                copy(src, target);
                result.code = 0;
                result.msg = "SUCCESS";
                result.resource_path = request.getCosPath();
                result.access_url = target.toURI().toString();
                result.url = result.access_url;
            } catch (IOException e) {
                result.code = -1;
                result.msg = e.toString();
            }
        }
        if (listener == null) {
            return;
        }
        if (result.code == 0) {
            listener.onProgress(request, src.length(), src.length());
            listener.onSuccess(request, result);
        } else {
            listener.onFailed(request, result);
        }
    }

    private static void copy(File src, File target) throws IOException {
        File parent = target.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            throw new IOException("cannot create " + parent);
        }
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
    }
}
