/*
 * Reply to an Alipay order request. It carries the business order code and a nested bean whose
 * single text field holds the order string.
 */
package com.cyvaza.wawaji.core.bo;

public class AlipayEntity {
    private String busOrderCode;
    private AlipayDataBean alipayData;

    public String getBusOrderCode() {
        return busOrderCode;
    }

    public AlipayDataBean getAlipayData() {
        return alipayData;
    }

    public static class AlipayDataBean {
        /** 支付宝下单串 */
        private String text;

        public String getText() {
            return text;
        }
    }
}
