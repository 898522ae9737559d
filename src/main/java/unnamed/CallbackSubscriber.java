/*
 * Adapts the CallbackHttpSubscriber hooks to a ResultCallback, forwarding each result to onSuccess
 * and each HttpRequestException to onError.
 */
package unnamed;

import com.cyvaza.wawaji.core.http.HttpRequestException;

public class CallbackSubscriber<T> extends CallbackHttpSubscriber<T> {

    /**
     * May be null; both hooks check for that, so a subscriber built with null drops results and
     * errors.
     */
    private ResultCallback<T> callback;

    public CallbackSubscriber(ResultCallback<T> callback) {
        this.callback = callback;
    }

    public CallbackSubscriber(PageNavigator navigator,ResultCallback<T> callback) {
        super(navigator);
        this.callback = callback;
    }

    @Override
    protected void onResult(int code, String message, T data) {
        if (callback != null)
            callback.onSuccess(code, message, data);
    }

    @Override
    protected void onHttpError(HttpRequestException e) {
        if (callback != null)
            callback.onError(e);
    }

}
