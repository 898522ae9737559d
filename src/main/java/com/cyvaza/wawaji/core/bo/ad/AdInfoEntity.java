/*
 * Home ad entry with an int status, a code, an image and a url; status values are not defined
 * here.
 */
package com.cyvaza.wawaji.core.bo.ad;

/** 首页广告 */
public class AdInfoEntity {
    private int status;
    private String code;
    private String image;
    private String url;

    public int getStatus() {
        return status;
    }

    public String getCode() {
        return code;
    }

    public String getImage() {
        return image;
    }

    public String getUrl() {
        return url;
    }
}
