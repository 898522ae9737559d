/*
 * Holds a dmId, a code, image, video and video cover URLs, and an isFinalPk flag; only imageUrl
 * can be replaced after the object exists.
 */
package com.cyvaza.wawaji.core.bo.pk;

import java.io.Serializable;

public class PkRarInfoEntity implements Serializable {
    private int dmId;
    private String code;
    private String imageUrl;
    private String videoUrl;
    private String videoImageUrl;
    /**
     * Boolean here, while RaceInfoEntity carries a field of the same name as an int.
     */
    private boolean isFinalPk;

    public int getDmId() {
        return dmId;
    }

    public String getCode() {
        return code;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getVideoImageUrl() {
        return videoImageUrl;
    }

    public boolean getIsFinalPk() {
        return isFinalPk;
    }
}
