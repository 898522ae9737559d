// Stand-in for the Agora RTC SDK (io.agora.rtc, native, not served by any registry): the engine's callbacks.
// Every method does nothing unless overridden.
package io.agora.rtc;

public abstract class IRtcEngineEventHandler {

    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    public void onLeaveChannel() {
    }

    public void onUserOffline(int uid, int reason) {
    }

    public void onVideoSizeChanged(int uid, int width, int height, int rotation) {
    }
}
