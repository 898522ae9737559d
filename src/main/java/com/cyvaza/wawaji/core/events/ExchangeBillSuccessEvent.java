/*
 * Holds a WawaEntity, a PkBabyEntity and an int exchange time. The two-argument constructor fills
 * the WawaEntity and the time. The PkBabyEntity only comes in through setPkBabyEntify. Because the
 * WawaEntity has no setter, an instance built with the no-argument constructor keeps it null.
 */
package com.cyvaza.wawaji.core.events;

import com.cyvaza.wawaji.core.bo.WawaEntity;
import com.cyvaza.wawaji.core.bo.pk.PkBabyEntity;

public class ExchangeBillSuccessEvent {
    private WawaEntity wawaEntity;
    private PkBabyEntity pkBabyEntity;
    private int exChangeTime;

    public ExchangeBillSuccessEvent() {
    }

    public ExchangeBillSuccessEvent(WawaEntity wawaEntity, int exChangeTime) {
        this.wawaEntity = wawaEntity;
        this.exChangeTime = exChangeTime;
    }

    public WawaEntity getWawaEntity() {
        return wawaEntity;
    }

    public PkBabyEntity getPkBabyEntity() {
        return pkBabyEntity;
    }

    public void setPkBabyEntify(PkBabyEntity pkBabyEntity) {
        this.pkBabyEntity = pkBabyEntity;
    }

    public int getExChangeTime() {
        return exChangeTime;
    }

    public void setExChangeTime(int exChangeTime) {
        this.exChangeTime = exChangeTime;
    }
}
