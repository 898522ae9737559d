/*
 * Carries an int time in seconds plus money and piece counts; all three are read-only ints.
 */
package com.cyvaza.wawaji.core.bo.punchcard;

public class PunchCardAddEntity {
    /** 秒 */
    private int time;
    private int money;
    private int piece;

    public int getTime() {
        return time;
    }

    public int getMoney() {
        return money;
    }

    public int getPiece() {
        return piece;
    }
}
