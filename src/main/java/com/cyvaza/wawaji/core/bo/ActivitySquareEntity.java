/*
 * Read-only record for one activity entry: an image url, a title, a link url, and a start and stop
 * time in seconds.
 */
package com.cyvaza.wawaji.core.bo;

public class ActivitySquareEntity {
    private String imageUrl;
    private String title;
    private String url;
    /** 秒，0 表示不限 */
    private long startTime;
    /** 秒，0 表示不限 */
    private long stopTime;

    public String getImageUrl() {
        return imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Since 0 means no limit, check for 0 before comparing a time against this bound. Otherwise 0
     * would be read as the epoch, and the window would look already started or already ended.
     */
    public long getStartTime() {
        return startTime;
    }

    public long getStopTime() {
        return stopTime;
    }
}
