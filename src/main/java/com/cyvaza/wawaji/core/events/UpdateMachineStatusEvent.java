/*
 * Wraps one WawaEntity, set by the constructor and returned unchanged by getWawaEntity, with no
 * null check.
 */
package com.cyvaza.wawaji.core.events;

import com.cyvaza.wawaji.core.bo.WawaEntity;

public class UpdateMachineStatusEvent {
    private WawaEntity wawaEntity;

    public UpdateMachineStatusEvent(WawaEntity wawaEntity) {
        this.wawaEntity = wawaEntity;
    }

    public WawaEntity getWawaEntity() {
        return wawaEntity;
    }
}
