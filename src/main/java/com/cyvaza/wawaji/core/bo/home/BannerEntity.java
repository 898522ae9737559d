/*
 * One banner: an image URL and a target URL, read-only and Serializable, so it can sit inside
 * PkInfoEntity's serialized image list.
 */
package com.cyvaza.wawaji.core.bo.home;

import java.io.Serializable;

public class BannerEntity implements Serializable {
    private String imageUrl;
    private String url;

    public String getImageUrl() {
        return imageUrl;
    }

    public String getUrl() {
        return url;
    }
}
