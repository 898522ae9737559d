/*
 * Read-only ticket record: id and code, name, image, an int money amount, a validity window in
 * seconds and a status int. No method here evaluates the window or status; they are raw values for
 * other code to interpret.
 */
package com.cyvaza.wawaji.core.bo.game;

/** 游戏券 */
public class GameTicketEntity {
    private int tkrId;
    private String tkrCode;
    private String name;
    private String image;
    private int moneyReal;
    /** 秒，0 表示不限 */
    private int startTime;
    /** 秒，0 表示不限 */
    private int stopTime;
    /** 1 已使用 */
    private int status;

    public int getTkrId() {
        return tkrId;
    }

    public String getTkrCode() {
        return tkrCode;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public int getMoneyReal() {
        return moneyReal;
    }

    public int getStartTime() {
        return startTime;
    }

    public int getStopTime() {
        return stopTime;
    }

    public int getStatus() {
        return status;
    }
}
