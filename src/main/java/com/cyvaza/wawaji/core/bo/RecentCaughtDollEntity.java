/*
 * One recent catch record: the user, a video url and a time in seconds. The time is a long, so
 * multiplying by 1000 for milliseconds cannot overflow.
 */
package com.cyvaza.wawaji.core.bo;

public class RecentCaughtDollEntity {
    private UserInfoEntity userInfo;
    private String videoUrl;
    /** 秒 */
    private long firstTime;

    public UserInfoEntity getUserInfo() {
        return userInfo;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public long getFirstTime() {
        return firstTime;
    }
}
