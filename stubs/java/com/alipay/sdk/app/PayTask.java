// Stand-in for the Alipay client SDK's PayTask (com.alipay.sdk.app, not served by any registry): a billing
// stand-in that never takes a payment. Every order answers resultStatus "6001" (the user cancelled, so not
// paid), unless a test has set another answer with setResultStatusForTests. It also stands for the Alipay side
// that the backend asks whether an order was paid (isPaid).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class PayTask {
    private static volatile String resultStatus = "6001";
    private static final Set<String> paidOrders = ConcurrentHashMap.newKeySet();

    public PayTask(Activity activity) {
    }

    /**
     * For tests only: the resultStatus the next payV2 calls answer; null restores "6001" (unpaid).
     */
    public static void setResultStatusForTests(String status) {
        resultStatus = status == null ? "6001" : status;
    }

    /** Whether this order (its orderInfo) was answered "9000" (paid). */
    public static boolean isPaid(String orderInfo) {
        return paidOrders.contains(orderInfo);
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", resultStatus);
        if ("9000".equals(resultStatus)) {
            paidOrders.add(orderInfo);
        }
        return result;
    }
}
