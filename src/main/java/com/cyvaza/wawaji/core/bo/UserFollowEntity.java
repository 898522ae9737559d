/*
 * Page of follow relations with a next cursor. Each entry pairs a user with an isTwo flag and two
 * ticket flags, all settable so a row can be updated in place.
 */
package com.cyvaza.wawaji.core.bo;

import java.util.List;

public class UserFollowEntity {
    private List<DataBean> list;
    private String next;

    public List<DataBean> getList() {
        return list;
    }

    public String getNext() {
        return next;
    }

    public static class DataBean {
        private UserInfoEntity userInfo;
        /** 1: 互相关注 */
        private int isTwo;
        /**
         * Ticket flags are ints; nothing here defines their values beyond the default 0.
         */
        private int isBackTicket;
        private int isGiveTicket;

        public UserInfoEntity getUserInfo() {
            return userInfo;
        }

        public void setUserInfo(UserInfoEntity userInfo) {
            this.userInfo = userInfo;
        }

        public int getIsTwo() {
            return isTwo;
        }

        /**
         * Change this together with the user's own follow fields, or the row and
         * UserInfoEntity.isFollowEach can disagree.
         */
        public void setIsTwo(int isTwo) {
            this.isTwo = isTwo;
        }

        public int getIsBackTicket() {
            return isBackTicket;
        }

        public void setIsBackTicket(int isBackTicket) {
            this.isBackTicket = isBackTicket;
        }

        public int getIsGiveTicket() {
            return isGiveTicket;
        }

        public void setIsGiveTicket(int isGiveTicket) {
            this.isGiveTicket = isGiveTicket;
        }
    }
}
