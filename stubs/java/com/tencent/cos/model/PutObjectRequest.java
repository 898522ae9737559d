// Stand-in for the Tencent COS v4 Android SDK (com.tencent.cos, not served by any registry): a small working
// replacement that stores uploads in a local folder (see COSClient).
// An upload of one local file (srcPath) to cosPath; insertOnly "1" refuses to overwrite, "0" overwrites.
package com.tencent.cos.model;

public class PutObjectRequest extends COSRequest {
    private String srcPath;
    private String insertOnly = "0";

    public String getSrcPath() {
        return srcPath;
    }

    public void setSrcPath(String srcPath) {
        this.srcPath = srcPath;
    }

    public String getInsertOnly() {
        return insertOnly;
    }

    public void setInsertOnly(String insertOnly) {
        this.insertOnly = insertOnly;
    }
}
