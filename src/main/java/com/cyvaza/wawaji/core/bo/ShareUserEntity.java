/*
 * Holds one share content per target: QQ, QZone, WeChat, WeChat circle and Weibo, plus a more
 * entry. Any of them can be null.
 */
package com.cyvaza.wawaji.core.bo;

public class ShareUserEntity {
    private ShareInfoEntity qq;
    private ShareInfoEntity qZone;
    private ShareInfoEntity weChat;
    private ShareInfoEntity weChatCircle;
    private ShareInfoEntity weiBo;
    private ShareInfoEntity more;

    public ShareInfoEntity getQq() {
        return qq;
    }

    /**
     * The getter is spelled getqZone with a lower-case q, so code looking for getQZone will not
     * find it.
     */
    public ShareInfoEntity getqZone() {
        return qZone;
    }

    public ShareInfoEntity getWeChat() {
        return weChat;
    }

    public ShareInfoEntity getWeChatCircle() {
        return weChatCircle;
    }

    public ShareInfoEntity getWeiBo() {
        return weiBo;
    }

    public ShareInfoEntity getMore() {
        return more;
    }
}
