/*
 * Mutable bean describing a game video and its cover: the dcrId it belongs to, storage keys for
 * the image and video, the video's MD5, size and time. With only the default constructor, it is
 * built by calling the setters, and unset fields stay 0 or null.
 */
package com.cyvaza.wawaji.core.bo.game;

public class GameVideoReleaseEntity {
    private int dcrId;
    private String imageKey;
    private String videoKey;
    private String videoMd5;
    /**
     * Held as long so values beyond the int range fit; this class fixes no unit.
     */
    private long videoSize;
    /**
     * Also long; this class fixes no unit for it.
     */
    private long videoTime;

    public int getDcrId() {
        return dcrId;
    }

    public void setDcrId(int dcrId) {
        this.dcrId = dcrId;
    }

    public String getImageKey() {
        return imageKey;
    }

    public void setImageKey(String imageKey) {
        this.imageKey = imageKey;
    }

    public String getVideoKey() {
        return videoKey;
    }

    public void setVideoKey(String videoKey) {
        this.videoKey = videoKey;
    }

    public String getVideoMd5() {
        return videoMd5;
    }

    public void setVideoMd5(String videoMd5) {
        this.videoMd5 = videoMd5;
    }

    public long getVideoSize() {
        return videoSize;
    }

    public void setVideoSize(long videoSize) {
        this.videoSize = videoSize;
    }

    public long getVideoTime() {
        return videoTime;
    }

    public void setVideoTime(long videoTime) {
        this.videoTime = videoTime;
    }
}
