/*
 * Mutable holder of one int position, which stays 0 until setCurrentPosition is called on the
 * default-constructed instance.
 */
package com.cyvaza.wawaji.core.events;

public class UserWawaPagePosEvent {
    private int currentPosition;

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }
}
