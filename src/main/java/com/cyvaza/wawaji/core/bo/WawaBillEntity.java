/*
 * Page of bill entries with a next cursor. Each entry has text, a time in seconds, a type and a
 * money amount.
 */
package com.cyvaza.wawaji.core.bo;

import java.util.List;

public class WawaBillEntity {
    private List<ListBean> list;
    private String next;

    public List<ListBean> getList() {
        return list;
    }

    public String getNext() {
        return next;
    }

    public static class ListBean {
        private String text;
        /** 秒 */
        private long firstTime;
        /** 1 收入 */
        private int type;
        /**
         * Read this together with type: type 1 is income, and other type values are not named
         * here.
         */
        private int money;

        public String getText() {
            return text;
        }

        public long getFirstTime() {
            return firstTime;
        }

        public int getType() {
            return type;
        }

        public int getMoney() {
            return money;
        }
    }
}
