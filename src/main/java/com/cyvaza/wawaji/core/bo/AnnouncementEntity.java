package com.cyvaza.wawaji.core.bo;

/**
 * One announcement, made up of a title and a url.
 */
public class AnnouncementEntity {
    private String title;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
