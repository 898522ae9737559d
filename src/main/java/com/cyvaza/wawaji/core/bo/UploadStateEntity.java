/*
 * Carries one url, set once in the constructor and never changed.
 */
package com.cyvaza.wawaji.core.bo;

public class UploadStateEntity {
    private String url;

    public UploadStateEntity(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
