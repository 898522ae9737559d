/*
 * Builds JSON request bodies for payment calls, with a pay variant and a query variant for each of
 * two pay types. Each body carries the uid from UserInfoPrefs, the order code under "code", an
 * "option" flag, a "paytype" number and the current time in whole seconds. Pay variants set option
 * 1 and repeat the order code under one more key, "alipay" or "weixin". Query variants set option
 * 0 and leave that key out. Any exception is printed and null is returned, so callers must handle
 * a null body.
 */
package unnamed;

import com.cyvaza.wawaji.core.bo.AlipayEntity;

import org.json.JSONObject;

public class PayRequestBuilder {
    public static String buildAlipayPayJson(AlipayEntity request) {
        try {
            JSONObject json = new JSONObject();
            json.put("uid", UserInfoPrefs.getInstance().getUid());
            json.put("code", request.getBusOrderCode());
            json.put("option", 1);
            json.put("paytype", 3);
            // Integer division drops the milliseconds, so 3500 ms since the epoch becomes 3.
            json.put("time", System.currentTimeMillis() / 1000);
            json.put("alipay", request.getBusOrderCode());
            return json.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String buildWeixinPayJson(String busOrderCode) {
        try {
            JSONObject json = new JSONObject();
            json.put("uid", UserInfoPrefs.getInstance().getUid());
            json.put("code", busOrderCode);
            json.put("option", 1);
            json.put("paytype", 4);
            json.put("time", System.currentTimeMillis() / 1000);
            json.put("weixin", busOrderCode);
            return json.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String buildAlipayQueryJson(AlipayEntity request) {
        try {
            JSONObject json = new JSONObject();
            json.put("uid", UserInfoPrefs.getInstance().getUid());
            json.put("code", request.getBusOrderCode());
            json.put("option", 0);
            json.put("paytype", 3);
            json.put("time", System.currentTimeMillis() / 1000);
            return json.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String buildWeixinQueryJson(String busOrderCode) {
        try {
            JSONObject json = new JSONObject();
            json.put("uid", UserInfoPrefs.getInstance().getUid());
            json.put("code", busOrderCode);
            json.put("option", 0);
            json.put("paytype", 4);
            json.put("time", System.currentTimeMillis() / 1000);
            return json.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
