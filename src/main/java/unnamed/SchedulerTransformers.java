/*
 * Supplies reusable Observable transformers that choose which threads run the subscription work.
 * The ToMain variants also move emissions onto the Android main thread. Two static executors back
 * the schedulers, a fixed three-thread pool for I/O and a processor-sized pool for computation,
 * and every transformer shares them for the life of the process.
 */
package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Scheduler;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SchedulerTransformers {
    private static final int CORE_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * With an unbounded queue, tasks wait in the queue once all core threads are busy, so the pool
     * stays at CORE_COUNT + 1 threads; e.g. 4 processors give 5 threads, and the maximum of 8 is
     * not reached.
     */
    private static final ExecutorService cpuThreadPool =
            new ThreadPoolExecutor(CORE_COUNT + 1, CORE_COUNT * 2, 0L, TimeUnit.SECONDS,
                    new LinkedBlockingQueue<Runnable>());

    /**
     * At most three subscriptions run on the I/O scheduler at once; any further ones wait in the
     * pool's queue.
     */
    private static final ExecutorService ioExecutor = Executors.newFixedThreadPool(3);
    private static final Scheduler ioScheduler = Schedulers.from(ioExecutor);
    private static final Scheduler computationScheduler = Schedulers.from(cpuThreadPool);
    private static int counter = 0;

    public static <T> Observable.Transformer<T, T> computeToMain() {
        return new Observable.Transformer<T, T>() {

            @Override public Observable<T> call(Observable<T> tObservable) {
                // subscribeOn picks the threads for upstream work, and observeOn then delivers
                // results on the main thread so the subscriber can touch the UI.
                return tObservable
                        .subscribeOn(computationScheduler)
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };

    }

    public static <T> Observable.Transformer<T, T> computeTransformer() {
        return new Observable.Transformer<T, T>() {

            @Override public Observable<T> call(Observable<T> tObservable) {
                // With no observeOn, downstream callbacks also run on the computation threads.
                return tObservable.subscribeOn(computationScheduler);
            }
        };

    }

    public static <T> Observable.Transformer<T, T> ioToMain() {
        return new Observable.Transformer<T, T>() {

            @Override public Observable<T> call(Observable<T> tObservable) {
                return tObservable
                        .subscribeOn(ioScheduler)
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };

    }

    public static <T> Observable.Transformer<T, T> ioTransformer() {
        return new Observable.Transformer<T, T>() {

            @Override public Observable<T> call(Observable<T> tObservable) {
                // With no observeOn, downstream callbacks stay on the I/O threads.
                return tObservable.subscribeOn(ioScheduler);
            }
        };

    }
}
