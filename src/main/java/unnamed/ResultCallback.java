/*
 * Receives an asynchronous result, as code, message and body, or an error.
 */
package unnamed;

public interface ResultCallback<T> {

    void onSuccess(int code, String msg, T body);

    void onError(Throwable t);
}
