/*
 * Carries one boolean, the mute state, fixed when the event is built.
 */
package com.cyvaza.wawaji.core.events;

public class MuteEvent {
    private boolean mute;

    public MuteEvent(boolean mute) {
        this.mute = mute;
    }

    public boolean isMute() {
        return mute;
    }
}
