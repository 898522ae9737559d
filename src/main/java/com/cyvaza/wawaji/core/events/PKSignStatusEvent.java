/*
 * Wraps one SocketPKGameSignStatusEntity, set once by the constructor and returned as is by
 * getEntity, with no null check.
 */
package com.cyvaza.wawaji.core.events;

import com.cyvaza.wawaji.core.bo.socket.SocketPKGameSignStatusEntity;

public class PKSignStatusEvent {
    private SocketPKGameSignStatusEntity entity;

    public PKSignStatusEvent(SocketPKGameSignStatusEntity entity) {
        this.entity = entity;
    }

    public SocketPKGameSignStatusEntity getEntity() {
        return entity;
    }
}
