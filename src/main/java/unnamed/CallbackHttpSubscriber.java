/*
 * Receives HttpResult envelopes from an RxJava stream and routes them by errcode to the subclass
 * callbacks onResult or onHttpError, optionally reporting page state to a PageNavigator. onStart
 * asks the navigator to show the page. onNext casts each item to HttpResult and passes it to
 * handleResult, which stores any new token before branching on the code. onError maps a thrown
 * exception to a user-facing message, wraps it in HttpRequestException and forwards it to
 * onHttpError. Token failures clear the login prefs and relaunch the app logged out, whether they
 * are thrown or returned in the envelope.
 */
package unnamed;

import android.text.TextUtils;

import com.cyvaza.wawaji.core.bo.HttpEvent;
import com.cyvaza.wawaji.core.bo.HttpResult;
import com.cyvaza.wawaji.core.exceptions.HttpCommonException;
import com.cyvaza.wawaji.core.exceptions.HttpParamException;
import com.cyvaza.wawaji.core.exceptions.HttpTokenException;
import com.cyvaza.wawaji.core.http.HttpRequestException;
import com.cyvaza.wawaji.ui.activitys.home.MainActivity;

import java.io.IOException;

import rx.Subscriber;

public abstract class CallbackHttpSubscriber<T> extends Subscriber {

    /**
     * Optional collaborator; when null, every page-state report is skipped and only the subclass
     * callbacks run.
     */
    private PageNavigator pageNavigator;

    public CallbackHttpSubscriber() {
        this(null);
    }

    public CallbackHttpSubscriber(PageNavigator pageNavigator) {
        this.pageNavigator = pageNavigator;
    }

    protected abstract void onResult(int errorcode, String errmsg, T t);

    protected abstract void onHttpError(HttpRequestException e);

    @Override public void onCompleted() {}

    /**
     * Final, so subclasses see failures only through onHttpError. Token, param and common
     * exceptions keep their own message, an IOException gets a fixed network message, and anything
     * else gets a generic internal-error message.
     */
    @Override public final void onError(Throwable e) {
        String msg;
        if (e instanceof HttpTokenException) {
            msg = e.getMessage();
            // Logout happens before onHttpError runs, so the subclass callback already sees the
            // cleared login state.
            forceLogout();
        } else if (e instanceof HttpParamException) {
            msg = e.getMessage();
        } else if (e instanceof HttpCommonException) {
            msg = e.getMessage();
        } else if (e instanceof IOException) {
            e.printStackTrace();
            msg = "网络异常，请查证";
        } else {
            msg = "内部错误";
        }
        if (pageNavigator != null) {
            // The navigator is told of failure with code 0 here, because a thrown exception
            // carries no server errcode.
            pageNavigator.handleResult(false, 0, msg);
        }
        // The original throwable is kept as the cause, while the message is replaced by the mapped
        // text.
        HttpRequestException exception = new HttpRequestException(e);
        exception.setMessage(msg);
        onHttpError(exception);
    }

    /**
     * Clears the saved login, shows a toast and relaunches the main screen logged out; both
     * onError and handleResult call it.
     */
    private void forceLogout() {
        LoginPrefs.getInstance().clear();
        ToastUtil.showToastFromApp("登录失效,请重新登录");
        MainActivity.relaunchWithLogout();
    }

    @SuppressWarnings("unchecked")
    @Override public void onNext(Object o) {
        // Unchecked cast: the raw Subscriber accepts any item type, so an item that is not an
        // HttpResult throws ClassCastException here.
        HttpResult<T> t = (HttpResult<T>) o;
        handleResult(t);
    }

    @Override public void onStart() {
        super.onStart();
        if (pageNavigator != null) {
            pageNavigator.showPage();
        }
    }

    public final void handleResult(HttpResult<T> result) {
        if (pageNavigator != null) {
            // The navigator gets success=true for every envelope, even with a nonzero errcode,
            // along with the server's own code and message.
            pageNavigator.handleResult(true, result.getErrcode(), result.getErrmsg());
        }
        // The token is saved before the switch, so it is stored for error codes as well as for
        // success.
        saveToken(result.getToken());
        int errorcode = result.getErrcode();
        switch (errorcode) {
            case 0:
                onResult(result.getErrcode(), result.getErrmsg(), result.getData());
                // The event flags are checked after onResult; only a value of 1 triggers a
                // refresh, e.g. accountChange 1 with statChange 0 calls only refreshGameCoin.
                HttpEvent event = result.getEvent();
                if (event != null) {
                    if (event.getAccountChange() == 1) {
                        HttpApi2.refreshGameCoin();
                    }
                    if (event.getStatChange() == 1) {
                        HttpApi2.refreshUserStat();
                    }
                }
                break;
            case -1: {
                // Code -1 is reported as a parameter error, with the server's code and message
                // copied onto the exception.
                HttpRequestException exception = new HttpRequestException(new HttpParamException());
                exception.setCode(result.getErrcode());
                exception.setMessage(result.getErrmsg());
                onHttpError(exception);
                break;
            }
            // token rejected by the server
            case 100011:
            case 200001: {
                HttpRequestException exception = new HttpRequestException(new HttpTokenException());
                exception.setCode(result.getErrcode());
                exception.setMessage(result.getErrmsg());
                onHttpError(exception);
                // Here onHttpError runs before forceLogout, the reverse of the order in onError.
                forceLogout();
                break;
            }
            default: {
                // Any other nonzero code becomes a common error carrying the server's code and
                // message.
                HttpRequestException exception = new HttpRequestException(new HttpCommonException());
                exception.setCode(result.getErrcode());
                exception.setMessage(result.getErrmsg());
                onHttpError(exception);
                break;
            }
        }
    }

    /**
     * A null or empty token is ignored, and prefs are written only when the token differs from the
     * stored one.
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
