// Stand-in for the Tencent COS v4 Android SDK (com.tencent.cos, not served by any registry): a small working
// replacement that stores uploads in a local folder (see COSClient).
// The base of a request.
package com.tencent.cos.model;

import com.tencent.cos.task.listener.IUploadTaskListener;

public class COSRequest {
    private String bucket;
    private String cosPath;
    private String sign;
    private IUploadTaskListener listener;

    public String getBucket() {
        return bucket;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    public String getCosPath() {
        return cosPath;
    }

    public void setCosPath(String cosPath) {
        this.cosPath = cosPath;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public IUploadTaskListener getListener() {
        return listener;
    }

    public void setListener(IUploadTaskListener listener) {
        this.listener = listener;
    }
}
