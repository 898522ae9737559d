/*
 * Carries one boolean, onGame, fixed when the event is built and read through isOnGame.
 */
package com.cyvaza.wawaji.core.events;

public class SocketChangePlayerEvent {
    private boolean onGame;

    public SocketChangePlayerEvent(boolean onGame) {
        this.onGame = onGame;
    }

    public boolean isOnGame() {
        return onGame;
    }
}
