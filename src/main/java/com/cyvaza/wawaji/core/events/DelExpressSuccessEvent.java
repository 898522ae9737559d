/*
 * Keeps the ReceiperEntity passed to its constructor in a private field.
 */
package com.cyvaza.wawaji.core.events;

import com.cyvaza.wawaji.core.bo.ReceiperEntity;

public class DelExpressSuccessEvent {
    private ReceiperEntity entity;

    public DelExpressSuccessEvent(ReceiperEntity entity) {
        this.entity = entity;
    }
}
