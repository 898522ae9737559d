/*
 * An Rx map function that validates an HttpResult envelope. Errcode 0 passes through after any new
 * token is saved. Every other code is thrown as a typed exception, so it reaches a subscriber's
 * onError, where HttpSubscriber and CallbackHttpSubscriber recognize these exception types.
 */
package unnamed;

import android.text.TextUtils;

import com.cyvaza.wawaji.core.bo.HttpResult;
import com.cyvaza.wawaji.core.exceptions.HttpCommonException;
import com.cyvaza.wawaji.core.exceptions.HttpParamException;
import com.cyvaza.wawaji.core.exceptions.HttpTokenException;

import rx.functions.Func1;

public class TokenCheckFunc<T> implements Func1<HttpResult<T>, HttpResult<T>> {

    @Override public HttpResult<T> call(HttpResult<T> httpResult) {
        return checkResult(httpResult);
    }

    public HttpResult<T> checkResult(HttpResult<T> httpResult) {
        int errorcode = httpResult.getErrcode();
        switch (errorcode) {
            case 0:
                // The token is saved only on success, unlike CallbackHttpSubscriber, which saves
                // it for every code.
                saveToken(httpResult.getToken());
                return httpResult;
            // token rejected by the server
            case 100011:
            case 200001:
                // Each thrown exception carries the whole result, so the server's message stays
                // available to onError.
                throw new HttpTokenException(httpResult);
            case -1:
                throw new HttpParamException(httpResult);
            default:
                throw new HttpCommonException(httpResult);
        }
    }

    /**
     * A null or empty token is skipped, and prefs are written only when the token changes.
     */
    protected void saveToken(String token) {
        if (TextUtils.isEmpty(token)) {
            return;
        }
        LoginPrefs prefs = LoginPrefs.getInstance();
        if (!TextUtils.equals(token, prefs.getToken())) {
            prefs.setToken(token);
        }
    }
}
