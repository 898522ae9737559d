/*
 * Event carrying a type code and, optionally, the ReceiperEntity involved. The type-only
 * constructor leaves entity null, so getEntity can return null even for a valid event.
 */
package com.cyvaza.wawaji.core.events;

import com.cyvaza.wawaji.core.bo.ReceiperEntity;

public class AddExpressSuccessEvent {
    private ReceiperEntity entity;
    /** 0 新增，1 修改 */
    private int type;

    public AddExpressSuccessEvent(int type) {
        this.type = type;
    }

    public AddExpressSuccessEvent(ReceiperEntity entity, int type) {
        this.entity = entity;
        this.type = type;
    }

    public ReceiperEntity getEntity() {
        return entity;
    }

    public int getType() {
        return type;
    }
}
