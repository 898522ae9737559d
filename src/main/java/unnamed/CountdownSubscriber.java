package unnamed;

import rx.Subscriber;

/**
 * Subscriber with empty defaults. Integer values (the seconds left of CountdownObservable) go to
 * onCountdown.
 */
public class CountdownSubscriber<T> extends Subscriber<T> {

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        Logger.log("error: " + e);
    }

    @Override
    public void onNext(T t) {
        if (t instanceof Integer) {
            onCountdown((Integer) t);
        }
    }

    public void onCountdown(Integer second) {
    }
}
