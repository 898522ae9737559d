/*
 * Reads the resultStatus entry from a raw payment result map. A null map leaves the status null.
 */
package com.cyvaza.wawaji.core.bo;

import java.util.Map;

/** 支付宝 PayTask 的支付结果 */
public class PayResult {
    private String resultStatus;

    public PayResult(Map<String, String> rawResult) {
        if (rawResult != null) {
            // A missing key also yields null here, since Map.get gives null for absent keys.
            resultStatus = rawResult.get("resultStatus");
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
