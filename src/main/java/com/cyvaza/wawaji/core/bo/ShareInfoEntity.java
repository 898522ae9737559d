/*
 * Serializable share content: title, text, url, image, an expiry in seconds, and nested data. The
 * nested data holds an invite code, a title, a background image url and a list of text lines. The
 * nested bean is Serializable too, so the whole object serializes together.
 */
package com.cyvaza.wawaji.core.bo;

import java.io.Serializable;
import java.util.List;

public class ShareInfoEntity implements Serializable {
    private String title;
    private String text;
    private String url;
    private String image;
    /** 秒，0 表示不过期 */
    private long expireTime;
    private DataBean data;

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getUrl() {
        return url;
    }

    public String getImage() {
        return image;
    }

    /**
     * Check for 0 first, since 0 means never expires. Otherwise the content has expired once the
     * current milliseconds divided by 1000 exceed this value.
     */
    public long getExpireTime() {
        return expireTime;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String inviteCode;
        private String title;
        private String bgImageUrl;
        private List<String> textList;

        public String getInviteCode() {
            return inviteCode;
        }

        public String getTitle() {
            return title;
        }

        public String getBgImageUrl() {
            return bgImageUrl;
        }

        /**
         * Text lines are kept in list order; null if never filled.
         */
        public List<String> getTextList() {
            return textList;
        }
    }
}
