/*
 * Read-only race state carried as SocketResultData's raceStatus: ids, player and final flags as
 * ints, a group start time in seconds and a round number.
 */
package com.cyvaza.wawaji.core.bo.socket;

public class RaceInfoEntity {
    /**
     * racId is a long here, while the other classes in this package store it as an int.
     */
    private long racId;
    private int ragId;
    /** 1 参赛选手 */
    private int isPlayer;
    /** 1 决赛 */
    private int isFinalPk;
    /** 秒 */
    private long groupStartTime;
    private int roundNum;

    public long getRacId() {
        return racId;
    }

    public int getRagId() {
        return ragId;
    }

    public int getIsPlayer() {
        return isPlayer;
    }

    public int getIsFinalPk() {
        return isFinalPk;
    }

    public long getGroupStartTime() {
        return groupStartTime;
    }

    public int getRoundNum() {
        return roundNum;
    }
}
