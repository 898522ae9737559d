/*
 * One page of game records plus a next cursor string for the following page; no hasMore helper
 * exists here.
 */
package com.cyvaza.wawaji.core.bo.game;

import java.util.List;

public class GameRecordList {
    private List<GameRecordEntity> list;
    private String next;

    public List<GameRecordEntity> getList() {
        return list;
    }

    public String getNext() {
        return next;
    }
}
