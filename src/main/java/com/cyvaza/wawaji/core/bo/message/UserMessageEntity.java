/*
 * One message: sender info, text, a long timestamp and a URL, all read-only; the sender is a
 * MessageUserInfo, so only an avatar and name are kept for it.
 */
package com.cyvaza.wawaji.core.bo.message;

public class UserMessageEntity {
    private MessageUserInfo sendUserInfo;
    private String text;
    private long firstTime;
    private String url;

    public MessageUserInfo getSendUserInfo() {
        return sendUserInfo;
    }

    public String getText() {
        return text;
    }

    public long getFirstTime() {
        return firstTime;
    }

    public String getUrl() {
        return url;
    }
}
