/*
 * WeChat pay order reply: a business order code plus the fields a WeChat pay request needs, namely
 * app id, partner id, prepay id, nonce, timestamp, package and sign.
 */
package com.cyvaza.wawaji.core.bo;

import com.google.gson.annotations.SerializedName;

public class WeiXinPayEntity {
    private String busOrderCode;
    private WxDataBean wxData;

    public String getBusOrderCode() {
        return busOrderCode;
    }

    public WxDataBean getWxData() {
        return wxData;
    }

    public static class WxDataBean {
        private String appid;
        private String partnerid;
        private String prepayid;
        private String noncestr;
        private long timestamp;
        /** package 是 Java 关键字 */
        @SerializedName("package")
        private String packageX;
        private String sign;

        public String getAppid() {
            return appid;
        }

        public String getPartnerid() {
            return partnerid;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public long getTimestamp() {
            return timestamp;
        }

        /**
         * Gson fills packageX from the JSON key package through SerializedName, so the field name
         * can change but the annotation value must stay package.
         */
        public String getPackageX() {
            return packageX;
        }

        public String getSign() {
            return sign;
        }
    }
}
