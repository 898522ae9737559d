/*
 * Pairs a user's info with a tip text and serves as the element type of MessageCatchBaby's list;
 * both values are read-only.
 */
package com.cyvaza.wawaji.core.bo.message;

import com.cyvaza.wawaji.core.bo.UserInfoEntity;

import java.io.Serializable;

public class CatchBabyInfo implements Serializable {
    private UserInfoEntity userInfo;
    private String tipText;

    public UserInfoEntity getUserInfo() {
        return userInfo;
    }

    public String getTipText() {
        return tipText;
    }
}
