/*
 * Keeps the int ratId given to its constructor in a private field.
 */
package com.cyvaza.wawaji.core.events;

public class GameTimeOutEvent {
    private int ratId;

    public GameTimeOutEvent(int ratId) {
        this.ratId = ratId;
    }
}
