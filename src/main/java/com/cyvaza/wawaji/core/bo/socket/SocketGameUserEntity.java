/*
 * A game user entry: id, nickname, avatar, an int progress and a showIndex flag. Every field has a
 * getter and setter, so instances can be built locally as well as read from SocketResultData's
 * userInfo and list. Unset fields stay 0, null or false.
 */
package com.cyvaza.wawaji.core.bo.socket;

public class SocketGameUserEntity {
    private int uId;
    private String nickName;
    private String avatar;
    private int progress;
    private boolean showIndex;

    public int getUId() {
        return uId;
    }

    public void setUId(int uId) {
        this.uId = uId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public boolean isShowIndex() {
        return showIndex;
    }

    public void setShowIndex(boolean showIndex) {
        this.showIndex = showIndex;
    }
}
