/*
 * Passes each emitted item straight to onSuccess and turns every error into an
 * HttpRequestException for onFailure. It uses no page navigator and does no envelope inspection.
 * Errors map to messages as in CallbackHttpSubscriber: typed HTTP exceptions keep their message,
 * IOException gets a fixed network message, and anything else gets an internal-error message.
 */
package unnamed;

import com.cyvaza.wawaji.core.exceptions.HttpCommonException;
import com.cyvaza.wawaji.core.exceptions.HttpParamException;
import com.cyvaza.wawaji.core.exceptions.HttpTokenException;
import com.cyvaza.wawaji.core.http.HttpRequestException;
import com.cyvaza.wawaji.ui.activitys.home.MainActivity;

import java.io.IOException;

import rx.Subscriber;

public abstract class HttpSubscriber<T> extends Subscriber<T> {

    @Override public void onCompleted() {

    }

    @Override public void onError(Throwable e) {
        String msg;
        if (e instanceof HttpTokenException) {
            msg = e.getMessage();
            // A token failure logs the user out before onFailure is called.
            forceLogout();
        } else if (e instanceof HttpParamException) {
            msg = e.getMessage();
        } else if (e instanceof HttpCommonException) {
            msg = e.getMessage();
        } else if (e instanceof IOException) {
            msg = "网络异常，请查证";
        } else {
            msg = "内部错误";
        }
        HttpRequestException exception = new HttpRequestException(e);
        exception.setMessage(msg);
        onFailure(exception);
    }

    private void forceLogout(){
        LoginPrefs.getInstance().clear();
        ToastUtil.showToastFromApp("登录失效,请重新登录");
        MainActivity.relaunchWithLogout();
    }

    /**
     * Items reach onSuccess as they are; no errcode is inspected here.
     */
    @Override public void onNext(T t) {
        onSuccess(t);
    }

    public abstract void onSuccess(T t);

    public abstract void onFailure(HttpRequestException exception);
}
