/*
 * Carries one boolean, hall, fixed at construction and read through isHall.
 */
package com.cyvaza.wawaji.core.events;

public class SocketAuthErrorEvent {
    private boolean hall;

    public SocketAuthErrorEvent(boolean hall) {
        this.hall = hall;
    }

    public boolean isHall() {
        return hall;
    }
}
