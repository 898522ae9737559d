/*
 * Reports a catch result. The caught-state code comes through the constructor, while the game id
 * and the user are added later through setters; until those run, getGameId returns 0 and getUser
 * returns null.
 */
package com.cyvaza.wawaji.core.events;

import com.cyvaza.wawaji.core.bo.socket.SocketGameUserEntity;

public class SocketWawaCaughtEvent {
    /** 2 抓中，3 未抓中 */
    private int caughtState;
    private int gameId;
    private SocketGameUserEntity user;

    public SocketWawaCaughtEvent(int caughtState) {
        this.caughtState = caughtState;
    }

    public int getCaughtState() {
        return caughtState;
    }

    public int getGameId() {
        return gameId;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public SocketGameUserEntity getUser() {
        return user;
    }

    public void setUser(SocketGameUserEntity user) {
        this.user = user;
    }
}
