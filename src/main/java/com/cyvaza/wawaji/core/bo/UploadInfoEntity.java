/*
 * Settings for one upload target: a key, a point string, an app id, a bucket name, a url and a
 * signature.
 */
package com.cyvaza.wawaji.core.bo;

public class UploadInfoEntity {
    private String key;
    private String point;
    private String appId;
    private String bucketName;
    private String url;
    private String sign;

    public String getKey() {
        return key;
    }

    public String getPoint() {
        return point;
    }

    public String getAppId() {
        return appId;
    }

    public String getBucketName() {
        return bucketName;
    }

    public String getUrl() {
        return url;
    }

    /**
     * The signature is returned as stored; nothing here checks or refreshes it.
     */
    public String getSign() {
        return sign;
    }
}
