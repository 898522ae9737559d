/*
 * One game record: ids and a code, the doll it concerns, a start time in seconds, an int result,
 * money display text, a video URL and an appeal value. Only the appeal value has a setter, so it
 * is the one field changed in place on an existing record.
 */
package com.cyvaza.wawaji.core.bo.game;

import com.cyvaza.wawaji.core.bo.DollInfoEntity;

public class GameRecordEntity {
    private int dcrId;
    private String dcrCode;
    private int dollId;
    /**
     * Nested doll details; getDollInfo returns null when this was never assigned.
     */
    private DollInfoEntity dollInfo;
    /** 秒 */
    private long firstTime;
    private int result;
    private String moneyText;
    private String videoUrl;
    private int isAppeal;

    public int getDcrId() {
        return dcrId;
    }

    public String getDcrCode() {
        return dcrCode;
    }

    public int getDollId() {
        return dollId;
    }

    public DollInfoEntity getDollInfo() {
        return dollInfo;
    }

    public long getFirstTime() {
        return firstTime;
    }

    public int getResult() {
        return result;
    }

    public String getMoneyText() {
        return moneyText;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public int getIsAppeal() {
        return isAppeal;
    }

    public void setIsAppeal(int isAppeal) {
        this.isAppeal = isAppeal;
    }
}
