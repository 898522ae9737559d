/*
 * Carries a list of SocketGameUserEntity together with two counts, num and totalNum, all set once
 * by the constructor. The list is stored by reference, so getList returns the caller's own list.
 */
package com.cyvaza.wawaji.core.events;

import com.cyvaza.wawaji.core.bo.socket.SocketGameUserEntity;

import java.util.List;

public class PKSignListEvent {
    private int num;
    private int totalNum;
    private List<SocketGameUserEntity> list;

    public PKSignListEvent(int num, int totalNum, List<SocketGameUserEntity> list) {
        this.num = num;
        this.totalNum = totalNum;
        this.list = list;
    }

    public int getNum() {
        return num;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public List<SocketGameUserEntity> getList() {
        return list;
    }
}
