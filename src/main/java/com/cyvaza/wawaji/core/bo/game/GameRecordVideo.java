/*
 * Describes a recording kept on the device: game id, time, file path, result, and optional PK ids
 * and an appeal flag. Instances sort newest first by gameTime through compareTo, so a sorted list
 * puts the latest recording at index 0.
 */
package com.cyvaza.wawaji.core.bo.game;

/** 本地保存的游戏录像 */
public class GameRecordVideo implements Comparable<GameRecordVideo> {
    private long gameId;
    private long gameTime;
    private String videoPath;
    private int gameResult;
    private boolean isPk;
    private int rasId;
    private int rarId;
    /**
     * Neither constructor sets it, so it starts false and changes only through setAppeal.
     */
    private boolean appeal;

    /**
     * Base form for non-PK recordings: isPk stays false and rasId and rarId stay 0. The int gameId
     * widens into the long field.
     */
    public GameRecordVideo(int gameId, long gameTime, String videoPath, int gameResult) {
        this.gameId = gameId;
        this.gameTime = gameTime;
        this.videoPath = videoPath;
        this.gameResult = gameResult;
    }

    /**
     * PK form; delegates to the base constructor first, then fills the three PK fields.
     */
    public GameRecordVideo(int gameId, long gameTime, String videoPath, int gameResult, boolean isPk, int rasId, int rarId) {
        this(gameId, gameTime, videoPath, gameResult);
        this.isPk = isPk;
        this.rasId = rasId;
        this.rarId = rarId;
    }

    public long getGameId() {
        return gameId;
    }

    public long getGameTime() {
        return gameTime;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public int getGameResult() {
        return gameResult;
    }

    public boolean isPk() {
        return isPk;
    }

    public int getRasId() {
        return rasId;
    }

    public int getRarId() {
        return rarId;
    }

    public boolean isAppeal() {
        return appeal;
    }

    public void setAppeal(boolean appeal) {
        this.appeal = appeal;
    }

    /** 新的在前 */
    @Override
    public int compareTo(GameRecordVideo other) {
        // Compares with > and == instead of subtracting, so two far-apart long times cannot
        // overflow into the wrong sign. Example: this 200 and other 100 gives -1, placing this
        // first; equal times give 0 whatever the gameId.
        return gameTime > other.gameTime ? -1 : (gameTime == other.gameTime ? 0 : 1);
    }
}
