/*
 * Profile from a third-party login: an avatar url, a nick name, sex as a string, and a user id.
 * The class has setters and no getters, so it is filled in place.
 */
package com.cyvaza.wawaji.core.bo;

public class ThirdPartUserInfo {
    private String headImgUrl;
    private String nickName;
    private String sex;
    private String userId;

    public void setHeadImgUrl(String headImgUrl) {
        this.headImgUrl = headImgUrl;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
