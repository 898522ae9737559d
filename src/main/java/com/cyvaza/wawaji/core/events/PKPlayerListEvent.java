/*
 * Bundles two ints, num and totalNum, with a list of SocketGameUserEntity, all fixed at
 * construction. The list is kept by reference, so later changes by its owner show through getList.
 */
package com.cyvaza.wawaji.core.events;

import com.cyvaza.wawaji.core.bo.socket.SocketGameUserEntity;

import java.util.List;

public class PKPlayerListEvent {
    private int num;
    private int totalNum;
    private List<SocketGameUserEntity> list;

    public PKPlayerListEvent(int num, int totalNum, List<SocketGameUserEntity> list) {
        this.num = num;
        this.totalNum = totalNum;
        this.list = list;
    }

    public List<SocketGameUserEntity> getList() {
        return list;
    }
}
