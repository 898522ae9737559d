/*
 * Third-party login data. It is created with the access token and open id, then filled with type,
 * pf, unionid and a user profile through setters.
 */
package com.cyvaza.wawaji.core.bo;

/** 第三方登录信息 */
public class PlatformEntity {
    /** 1 微信，2 QQ，3 微博 */
    private int type;
    private String openId;
    private String token;
    private String pf;
    private String unionid;
    /**
     * Profile from the third-party platform; null until setInfo is called.
     */
    private ThirdPartUserInfo info;

    /**
     * token and openId are fixed at construction and have no setters, so a new token needs a new
     * object.
     */
    public PlatformEntity(String token, String openId) {
        this.token = token;
        this.openId = openId;
    }

    /**
     * type stays 0 until setType is called, and 0 is none of the listed platform values, so set it
     * before the object is used.
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getOpenId() {
        return openId;
    }

    public String getToken() {
        return token;
    }

    public String getPf() {
        return pf;
    }

    public void setPf(String pf) {
        this.pf = pf;
    }

    public String getUnionid() {
        return unionid;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }

    public ThirdPartUserInfo getInfo() {
        return info;
    }

    public void setInfo(ThirdPartUserInfo info) {
        this.info = info;
    }
}
