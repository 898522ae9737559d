/*
 * Three read-only ints, piece, money and lastNum, with no setters; each reads 0 when never
 * assigned.
 */
package com.cyvaza.wawaji.core.bo.punchcard;

public class PunchCardInfo {
    private int piece;
    private int money;
    private int lastNum;

    public int getPiece() {
        return piece;
    }

    public int getMoney() {
        return money;
    }

    public int getLastNum() {
        return lastNum;
    }
}
