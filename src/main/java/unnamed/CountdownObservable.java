package unnamed;

import java.util.concurrent.TimeUnit;

public class CountdownObservable {

    public static btp<Integer> countdown(int seconds) {
        if (seconds < 0) seconds = 0;
        final int start = seconds;
        return btp.interval(0, 1, TimeUnit.SECONDS)
                .subscribeOn(btz.a())
                .observeOn(btz.a())
                .map(new buh<Long, Integer>() {
                    @Override
                    public Integer call(Long increaseTime) {
                        return start - increaseTime.intValue();
                    }
                }).take(seconds + 1);
    }


}
