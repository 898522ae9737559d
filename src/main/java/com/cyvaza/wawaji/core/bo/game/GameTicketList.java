/*
 * One page of GameTicketEntity items with a next cursor string; with no hasMore helper, checking
 * next for more pages is left outside this class.
 */
package com.cyvaza.wawaji.core.bo.game;

import java.util.List;

public class GameTicketList {
    private List<GameTicketEntity> list;
    private String next;

    public List<GameTicketEntity> getList() {
        return list;
    }

    public String getNext() {
        return next;
    }
}
