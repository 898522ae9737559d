/*
 * Serializable user profile: an id, nick name, id number, avatar, gender, birthday string, extra
 * info, stats, and follow and fan flags. Every field has a setter, so a profile can be edited in
 * place. isFollowEach derives mutual follow from the two flags.
 */
package com.cyvaza.wawaji.core.bo;

import java.io.Serializable;

public class UserInfoEntity implements Serializable {
    private int uId;
    private String nickName;
    private String idNum;
    private String avatar;
    /**
     * A plain int; no gender codes are defined here.
     */
    private int gender;
    private String birthDayString;
    /**
     * ext and stat are null until set or filled.
     */
    private UserInfoExtEntity ext;
    private UserInfoStatEntity stat;
    private int isFollow;
    private int isFans;

    /**
     * getUId and getuId both return uId, so either name reads the same value.
     */
    public int getUId() {
        return uId;
    }

    public int getuId() {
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

    public String getIdNum() {
        return idNum;
    }

    public void setIdNum(String idNum) {
        this.idNum = idNum;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getBirthDayString() {
        return birthDayString;
    }

    public void setBirthDayString(String birthDayString) {
        this.birthDayString = birthDayString;
    }

    public UserInfoExtEntity getExt() {
        return ext;
    }

    public void setExt(UserInfoExtEntity ext) {
        this.ext = ext;
    }

    public UserInfoStatEntity getStat() {
        return stat;
    }

    public void setStat(UserInfoStatEntity stat) {
        this.stat = stat;
    }

    public int getIsFollow() {
        return isFollow;
    }

    public void setIsFollow(int isFollow) {
        this.isFollow = isFollow;
    }

    public int getIsFans() {
        return isFans;
    }

    public void setIsFans(int isFans) {
        this.isFans = isFans;
    }

    /** 互相关注 */
    public boolean isFollowEach() {
        // Needs both flags to be exactly 1. isFollow 1 with isFans 0 gives false, and any other
        // value, such as 2, also counts as not set.
        return isFollow == 1 && isFans == 1;
    }
}
