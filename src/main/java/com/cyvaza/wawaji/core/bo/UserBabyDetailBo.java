/*
 * Serializable detail for one doll as shown to a user. A PK flag, an image url, a video url and an
 * image list are set at construction, and two ids are set later.
 */
package com.cyvaza.wawaji.core.bo;

import java.io.Serializable;
import java.util.ArrayList;

public class UserBabyDetailBo implements Serializable {
    private boolean isPk;
    private String imageUrl;
    private String videoUrl;
    /**
     * Typed as ArrayList, which is Serializable. The passed list is stored by reference, so
     * changes the caller makes show here.
     */
    private ArrayList<String> images;
    /**
     * dmId and racId stay 0 until their setters run.
     */
    private int dmId;
    private int racId;

    public UserBabyDetailBo(boolean isPk, String imageUrl, String videoUrl, ArrayList<String> images) {
        this.isPk = isPk;
        this.imageUrl = imageUrl;
        this.videoUrl = videoUrl;
        this.images = images;
    }

    public boolean isPk() {
        return isPk;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public ArrayList<String> getImages() {
        return images;
    }

    public int getDmId() {
        return dmId;
    }

    public void setDmId(int dmId) {
        this.dmId = dmId;
    }

    public int getRacId() {
        return racId;
    }

    public void setRacId(int racId) {
        this.racId = racId;
    }
}
