/*
 * A ResultCallback that ignores both success results and errors.
 */
package unnamed;

public class EmptyCallback<T> implements ResultCallback<T> {

    @Override
    public void onSuccess(int code, String msg, T data) {
        // just empty
    }

    @Override
    public void onError(Throwable error) {
        // just empty
    }

}
