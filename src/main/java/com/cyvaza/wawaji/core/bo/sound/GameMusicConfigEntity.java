/*
 * A serializable holder for a start time, a stop time and two lists of GameMusicEntity, one for
 * the player and one for the audience. Getters and setters pass the stored values and list
 * references straight through.
 */
package com.cyvaza.wawaji.core.bo.sound;

import java.io.Serializable;
import java.util.List;

public class GameMusicConfigEntity implements Serializable {
    private int startTime;
    private int stopTime;
    /**
     * Either list stays null until its setter is called, so callers must check for null before
     * iterating.
     */
    private List<GameMusicEntity> player;
    private List<GameMusicEntity> audience;

    public List<GameMusicEntity> getAudience() {
        return audience;
    }

    public List<GameMusicEntity> getPlayer() {
        return player;
    }

    public int getStartTime() {
        return startTime;
    }

    public int getStopTime() {
        return stopTime;
    }

    public void setAudience(List<GameMusicEntity> audience) {
        this.audience = audience;
    }

    public void setPlayer(List<GameMusicEntity> player) {
        this.player = player;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public void setStopTime(int stopTime) {
        this.stopTime = stopTime;
    }
}
