/*
 * Thin wrapper over the default EventBus. Registration errors, such as registering an object twice
 * or one without subscriber methods, are swallowed, and null events are dropped instead of posted.
 */
package unnamed;

import org.greenrobot.eventbus.EventBus;

public class EventBusHelper {

    private static final EventBus bus = EventBus.getDefault();

    private static EventBus getBus() {
        return bus;
    }

    public static void register(Object obj) {
        try {
            getBus().register(obj);
        } catch (Throwable ignored) {

        }
    }

    public static void unregister(Object obj) {
        try {
            getBus().unregister(obj);
        } catch (Throwable ignored) {
        }
    }

    public static void post(Object obj) {
        if (obj != null) {
            getBus().post(obj);
        }
    }
}
