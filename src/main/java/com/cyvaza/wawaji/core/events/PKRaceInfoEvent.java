/*
 * Wraps one RaceInfoEntity, set by the constructor and returned by getEntity without a copy.
 */
package com.cyvaza.wawaji.core.events;

import com.cyvaza.wawaji.core.bo.socket.RaceInfoEntity;

public class PKRaceInfoEvent {
    private RaceInfoEntity entity;

    public PKRaceInfoEvent(RaceInfoEntity entity) {
        this.entity = entity;
    }

    public RaceInfoEntity getEntity() {
        return entity;
    }
}
