/*
 * Read-only invite record: a user's info, a long timestamp, an int isFull value and display text.
 * isFull is an int rather than a boolean, and no meaning for particular values is fixed here.
 */
package com.cyvaza.wawaji.core.bo.invite;

import com.cyvaza.wawaji.core.bo.UserInfoEntity;

public class InviteRecordEntity {
    private UserInfoEntity userInfo;
    private long firstTime;
    private int isFull;
    private String text;

    public UserInfoEntity getUserInfo() {
        return userInfo;
    }

    public long getFirstTime() {
        return firstTime;
    }

    public int getIsFull() {
        return isFull;
    }

    public String getText() {
        return text;
    }
}
