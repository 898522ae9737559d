/*
 * Page of payment order records with a next cursor. Each record holds product info, a result code,
 * a payment type and a creation time in seconds. The product info carries a name and a price in
 * fen.
 */
package com.cyvaza.wawaji.core.bo;

import java.util.List;

public class PayOrderListEntity {
    private List<ListBean> list;
    private String next;

    public List<ListBean> getList() {
        return list;
    }

    public String getNext() {
        return next;
    }

    public static class ListBean {
        private SdpInfoBean sdpInfo;
        /** 1 成功，2 失败，其他 取消 */
        private int result;
        /** 3 支付宝 */
        private int type;
        /** 秒 */
        private int firstTime;

        public SdpInfoBean getSdpInfo() {
            return sdpInfo;
        }

        public int getResult() {
            return result;
        }

        public int getType() {
            return type;
        }

        /**
         * An int of seconds, unlike the long second fields elsewhere. Multiply by 1000L, not 1000,
         * to get milliseconds: 1600000000 * 1000 overflows int.
         */
        public int getFirstTime() {
            return firstTime;
        }
    }

    public static class SdpInfoBean {
        private String name;
        /** 分 */
        private int price;

        public String getName() {
            return name;
        }

        /**
         * To show yuan, divide by 100; for example, 1990 becomes 19.90.
         */
        public int getPrice() {
            return price;
        }
    }
}
