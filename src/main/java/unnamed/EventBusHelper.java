package unnamed;

/**
 * Static wrapper around one shared bus instance.
 */
public class EventBusHelper {

    private static final brj bus = brj.a();

    private static brj getBus() {
        return bus;
    }

    /**
     * Any Throwable from registering is swallowed, so a failed registration goes unnoticed.
     */
    public static void register(Object obj) {
        try {
            getBus().a(obj);
        } catch (Throwable ignored) {

        }
    }

    public static void unregister(Object obj) {
        try {
            getBus().b(obj);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Null events are dropped instead of posted.
     */
    public static void post(Object obj) {
        if (obj != null) {
            getBus().c(obj);
        }
    }
}
