/*
 * Pairs an onlooker count with a list of SocketGameUserEntity, both fixed at construction. The
 * count is stored apart from the list, so it need not equal the list's size, and the list is kept
 * by reference.
 */
package com.cyvaza.wawaji.core.events;

import com.cyvaza.wawaji.core.bo.socket.SocketGameUserEntity;

import java.util.List;

public class SocketOnlookerEvent {
    private int number;
    private List<SocketGameUserEntity> lookerList;

    public SocketOnlookerEvent(int number, List<SocketGameUserEntity> lookerList) {
        this.number = number;
        this.lookerList = lookerList;
    }

    public int getNumber() {
        return number;
    }

    public List<SocketGameUserEntity> getLookerList() {
        return lookerList;
    }
}
