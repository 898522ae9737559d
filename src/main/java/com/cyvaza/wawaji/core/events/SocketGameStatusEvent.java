/*
 * Immutable snapshot of a game status update: a status code, a countdown, a player id and a game
 * id, all set by the one constructor. The countdown is an int of milliseconds, so it can hold at
 * most about 24.8 days.
 */
package com.cyvaza.wawaji.core.events;

public class SocketGameStatusEvent {
    /** 1 开始，2 结束，3 自己的局，4 别人的局 */
    private int gameStatus;
    /** 毫秒 */
    private int countDown;
    private int playerId;
    private int gameId;

    public SocketGameStatusEvent(int gameStatus, int countDown, int playerId, int gameId) {
        this.gameStatus = gameStatus;
        this.countDown = countDown;
        this.playerId = playerId;
        this.gameId = gameId;
    }

    public int getGameStatus() {
        return gameStatus;
    }

    public int getCountDown() {
        return countDown;
    }

    public int getPlayerId() {
        return playerId;
    }

    public int getGameId() {
        return gameId;
    }
}
