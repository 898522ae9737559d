/*
 * Same shape as CatchBabyInfo plus an int dmId; it is the element type of MessageCatchDoll's list,
 * and all three values are read-only.
 */
package com.cyvaza.wawaji.core.bo.message;

import com.cyvaza.wawaji.core.bo.UserInfoEntity;

import java.io.Serializable;

public class CatchDollInfo implements Serializable {
    private int dmId;
    private UserInfoEntity userInfo;
    private String tipText;

    public int getDmId() {
        return dmId;
    }

    public UserInfoEntity getUserInfo() {
        return userInfo;
    }

    public String getTipText() {
        return tipText;
    }
}
