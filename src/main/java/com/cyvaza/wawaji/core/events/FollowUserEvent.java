/*
 * Pairs a UserFollowEntity.DataBean with an int type code. Both are fixed at construction and read
 * through getters, and nothing checks the type against the listed codes.
 */
package com.cyvaza.wawaji.core.events;

import com.cyvaza.wawaji.core.bo.UserFollowEntity;

public class FollowUserEvent {
    private UserFollowEntity.DataBean bean;
    /** 1 粉丝页，2 关注页，3 其他 */
    private int type;

    public FollowUserEvent(UserFollowEntity.DataBean bean, int type) {
        this.bean = bean;
        this.type = type;
    }

    public UserFollowEntity.DataBean getBean() {
        return bean;
    }

    public int getType() {
        return type;
    }
}
