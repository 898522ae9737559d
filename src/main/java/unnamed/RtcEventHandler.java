/*
 * Passes the engine's video-size, user-offline and join-success events to the registered
 * callbacks, logging each event first. The callback field is the engine-side handler, and its
 * three overrides loop over the same shared map.
 */
package unnamed;

import android.content.Context;

import io.agora.rtc.IRtcEngineEventHandler;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Receives the engine's events and passes each one on to every registered RtcEventCallback.
 */
public class RtcEventHandler {
    private final Context context;
    private final EngineState state;
    /**
     * The keys form the set of callbacks and the value 0 is only a placeholder; adding a callback
     * twice keeps one entry, so it is called once per event.
     */
    private final ConcurrentHashMap<RtcEventCallback, Integer> handlers = new ConcurrentHashMap<>();

    final IRtcEngineEventHandler callback = new IRtcEngineEventHandler() {
        @Override
        public void onVideoSizeChanged(int uid, int width, int height, int rotation) {
            // The mask prints the uid as unsigned; for example, uid -1 logs as 4294967295.
            Logger.log("onVideoSizeChanged " + (uid & 0xFFFFFFFFL) + " " + width + " " + height);
            // ConcurrentHashMap's key set is weakly consistent, so a callback added or removed
            // during dispatch causes no ConcurrentModificationException but may or may not receive
            // this event.
            for (RtcEventCallback handler : handlers.keySet()) {
                handler.onVideoSizeChanged(uid, width, height, rotation);
            }
        }

        @Override
        public void onUserOffline(int uid, int reason) {
            Logger.log("onUserOffline " + (uid & 0xFFFFFFFFL) + " " + reason);
            for (RtcEventCallback handler : handlers.keySet()) {
                handler.onUserOffline(uid, reason);
            }
        }

        @Override
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
            Logger.log("onJoinChannelSuccess " + channel + " " + (uid & 0xFFFFFFFFL) + " " + elapsed);
            for (RtcEventCallback handler : handlers.keySet()) {
                handler.onJoinChannelSuccess(channel, uid, elapsed);
            }
        }
    };

    public RtcEventHandler(Context context, EngineState state) {
        this.context = context;
        this.state = state;
    }

    public void addEventHandler(RtcEventCallback handler) {
        handlers.put(handler, 0);
    }

    public void removeEventHandler(RtcEventCallback handler) {
        handlers.remove(handler);
    }

    /**
     * After release, events are still logged but reach no callbacks until new ones are added.
     */
    public void release() {
        handlers.clear();
    }
}
