/*
 * Follow and fan flags for one user pair, in the same form as those in UserInfoEntity.
 */
package com.cyvaza.wawaji.core.bo;

public class UserRelationEntity {
    private int isFollow;
    private int isFans;

    public int getIsFollow() {
        return isFollow;
    }

    public int getIsFans() {
        return isFans;
    }
}
