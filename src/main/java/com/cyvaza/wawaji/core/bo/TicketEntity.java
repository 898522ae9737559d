/*
 * Pairs a money amount with a piece count.
 */
package com.cyvaza.wawaji.core.bo;

public class TicketEntity {
    private int money;
    private int piece;

    public int getMoney() {
        return money;
    }

    public int getPiece() {
        return piece;
    }
}
