/*
 * Acts as a JavaScript interface for a WebView. The page calls postMessage with JSON naming a
 * function, and each call either signs data, posts a share, more or recharge event on the event
 * bus, or records the name of a JS callback. Native code later calls the on* methods, which run
 * the recorded callback on the main thread through loadUrl("javascript:..."). A callback must be
 * registered by the page before the matching native call, or nothing is invoked.
 */
package com.cyvaza.wawaji.core.webviewbridge;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.cyvaza.wawaji.core.events.WebGameMoreEvent;
import com.cyvaza.wawaji.core.events.WebGameRechargeEvent;
import com.cyvaza.wawaji.core.events.WebGameShareEvent;

import java.security.MessageDigest;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.EventBusHelper;
import unnamed.Logger;

public class XcjsiBridge {

  public static final String KEY_CALLBACK = "callback";
  public static final String KEY_PARAMS = "params";
  public static final String KEY_FUNCTION = "function";
  public static final String KEY_DATA = "data";

  private static final String SIGN_PRIVATE_KEY = "SIGN_PRIVATE_KEY_PLACEHOLDER";

  /**
   * Bound to the main looper because JavaScript-interface methods are called off the main thread,
   * while the WebView must be driven from the main thread.
   */
  private Handler mHandler = new Handler(Looper.getMainLooper());
  private WebView mWebView;
  /**
   * The JS function names are filled in by postMessage and are null until the page registers them;
   * a later registration overwrites the earlier one.
   */
  private String mShareCallbackMethod;
  private String mEnterBackgroundCb;
  private String mBackgroundRecoverCb;
  private String mNetRecoverCb;
  private String mNetDeadCb;

  public XcjsiBridge(WebView webView) {
    this.mWebView = webView;
  }

  /**
   * A null or empty name does nothing; otherwise name() is run on the main thread.
   */
  private void callJsMethod(String methodName) {
    Logger.log("callJsMethod " + methodName);
    if (TextUtils.isEmpty(methodName)) {
      return;
    }
    mHandler.post(new Runnable() {
      @Override
      public void run() {
        mWebView.loadUrl("javascript:" + methodName + "()");
      }
    });

  }

  /**
   * Appends the key to the input, takes SHA-1 over the default-charset bytes and returns 40
   * lowercase hex characters (20 bytes, two characters each); it returns null if the digest
   * throws.
   */
  public static final String encrypt(String jj, String key) {
    String password = null;
    jj += key;
    char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a',
        'b', 'c', 'd', 'e', 'f'};
    try {
      byte[] btInput = jj.getBytes();
      // 获得SHA1摘要算法的 MessageDigest 对象
      MessageDigest mdInst = MessageDigest.getInstance("SHA1");
      // 使用指定的字节更新摘要
      mdInst.update(btInput);
      // 获得摘要
      byte[] md = mdInst.digest();
      // 把摘要转换成十六进制的字符串形式
      int j = md.length;
      char str[] = new char[j * 2];
      int k = 0;
      for (int i = 0; i < j; i++) {
        byte byte0 = md[i];
        // The byte is sign-extended to an int, so masking with 0xf keeps only the high nibble; for
        // example, 0xA7 (-89) gives 'a' and then '7'.
        str[k++] = hexDigits[byte0 >>> 4 & 0xf];
        str[k++] = hexDigits[byte0 & 0xf];
      }

      password = new String(str);
      return password;
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }
  }

  @JavascriptInterface
  public void postMessage(String body) {
    Logger.log("body: " + body);
    try {
      JSONObject jsonObject = new JSONObject(body);
      String func = jsonObject.getString(KEY_FUNCTION);
      Logger.log("function " + func);
      if (TextUtils.equals("getSign", func)) {
        getSignMessage(jsonObject);
      } else if (TextUtils.equals("getShare", func)) {
        getShareMessage(jsonObject);
      } else if (TextUtils.equals("getMore", func)) {
        EventBusHelper.post(new WebGameMoreEvent());
      } else if (TextUtils.equals("getRecharge", func)) {
        EventBusHelper.post(new WebGameRechargeEvent());
      }else if(TextUtils.equals("enterBackground",func)){
        mEnterBackgroundCb = jsonObject.getString(KEY_CALLBACK);
      }else if(TextUtils.equals("backgroundRecover",func)){
        mBackgroundRecoverCb = jsonObject.getString(KEY_CALLBACK);
      }else if(TextUtils.equals("netDead",func)){
        mNetDeadCb = jsonObject.getString(KEY_CALLBACK);
      }else if(TextUtils.equals("netRecover",func)){
        mNetRecoverCb = jsonObject.getString(KEY_CALLBACK);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void getShareMessage(JSONObject jsonObject) throws JSONException {
    mShareCallbackMethod = jsonObject.getString(KEY_CALLBACK);
    EventBusHelper.post(new WebGameShareEvent());
  }

  private void getSignMessage(JSONObject jsonObject) throws JSONException {
    final String method = jsonObject.getString(KEY_CALLBACK);
    // The params object must contain a data string; the same object, with a sign field added, is
    // what the page receives.
    final JSONObject params = jsonObject.getJSONObject(KEY_PARAMS);
    String data = params.getString(KEY_DATA);
    Logger.log("data: " + data);
    String sign = encrypt(data.toString(), SIGN_PRIVATE_KEY);
    Logger.log("sign: " + sign);
    params.put("sign", sign);
    mHandler.post(new Runnable() {
      @Override
      public void run() {
        String result = params.toString();
        Logger.log("result: " + result);

        // The JSON is spliced in as an object literal, so the page's callback receives
        // method({..., "sign": "<hex>"}).
        mWebView.loadUrl("javascript:" + method + "(" + result + ")");
      }
    });
  }

  /**
   * Calls the registered share callback with true, on the main thread.
   */
  public void onShareSuccess() {
    Logger.log("onShareSuccess: " + mShareCallbackMethod);
    mHandler.post(new Runnable() {
      @Override
      public void run() {
        mWebView.loadUrl("javascript:" + mShareCallbackMethod + "(true)");
      }
    });
  }


  /**
   * Each of these four forwards its stored name to callJsMethod, so nothing runs if the page never
   * registered that callback.
   */
  public void onEnterBackgroundCb() {
    callJsMethod(mEnterBackgroundCb);
  }

  public void onBackgroundRecoverCb() {
    callJsMethod(mBackgroundRecoverCb);
  }

  public void onNetDeadCb() {
    callJsMethod(mNetDeadCb);
  }

  public void onNetRecoverCb() {
    callJsMethod(mNetRecoverCb);
  }
}
