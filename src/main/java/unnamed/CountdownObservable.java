/*
 * Emits a descending count once per second on the Android main thread, from the given number of
 * seconds down to zero, and then completes.
 */
package unnamed;

import java.util.concurrent.TimeUnit;
import rx.Observable;
import rx.functions.Func1;
import rx.android.schedulers.AndroidSchedulers;

public class CountdownObservable {

    public static Observable<Integer> countdown(int seconds) {
        // A negative argument is clamped, so a call with -3 emits only 0 and completes.
        if (seconds < 0) seconds = 0;
        final int start = seconds;
        return Observable.interval(0, 1, TimeUnit.SECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<Long, Integer>() {
                    @Override
                    public Integer call(Long increaseTime) {
                        // interval counts 0, 1, 2 and so on, so a start of 3 yields 3, 2, 1, 0,
                        // and take(4) stops before -1.
                        return start - increaseTime.intValue();
                    }
                }).take(seconds + 1);
    }


}
