/*
 * List of recharge options. Each option has a style, a key, a name, a mark, a price in fen, and
 * int flags for whether Alipay and WeChat pay are offered.
 */
package com.cyvaza.wawaji.core.bo;

import java.util.List;

public class RechargeEntity {
    private List<RechargeBean> list;

    public List<RechargeBean> getList() {
        return list;
    }

    public static class RechargeBean {
        /** 非空表示头部项 */
        private String style;
        private String key;
        private String name;
        private String mark;
        /** 分 */
        private int price;
        /**
         * Int flags, not booleans. Each pay method is checked on its own, so an option can offer
         * both or neither.
         */
        private int isAliPay;
        private int isWeChat;

        public String getStyle() {
            return style;
        }

        public String getKey() {
            return key;
        }

        public String getName() {
            return name;
        }

        public String getMark() {
            return mark;
        }

        /**
         * In fen: 600 means 6.00 yuan.
         */
        public int getPrice() {
            return price;
        }

        public int getIsAliPay() {
            return isAliPay;
        }

        public int getIsWeChat() {
            return isWeChat;
        }
    }
}
