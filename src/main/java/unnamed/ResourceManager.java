/*
 * A process-wide singleton timer that logs tracked events while it is started; every method is
 * synchronized, so threads share one started flag and one start time.
 */
package unnamed;

/**
 * Game operation trace: while started, each tracked step goes to the log with the time since
 * start.
 */
public class ResourceManager {
    private static final ResourceManager instance = new ResourceManager();

    private boolean started;
    private long startTime;

    private ResourceManager() {
    }

    public static ResourceManager getInstance() {
        return instance;
    }

    public synchronized void start() {
        started = true;
        startTime = System.currentTimeMillis();
    }

    public synchronized void track(String event) {
        if (started) {
            // For example, start() at 1000 ms followed by track("grab") at 1250 ms logs "game
            // +250ms grab".
            Logger.info("game +%dms %s", System.currentTimeMillis() - startTime, event);
        }
    }

    public synchronized void setActive(boolean active) {
        if (active) {
            // Calling start while already started resets the clock, so elapsed times count from
            // the latest start.
            start();
        } else {
            stop();
        }
    }

    public synchronized void stop() {
        started = false;
    }

    public synchronized void release() {
        started = false;
        startTime = 0;
    }
}
