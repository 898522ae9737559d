/*
 * Carries one int type code, fixed at construction; the field comment lists both values.
 */
package com.cyvaza.wawaji.core.events;

public class UserWawaSelectEvent {
    /** 0 单局，1 PK */
    private int typePk;

    public UserWawaSelectEvent(int typePk) {
        this.typePk = typePk;
    }

    public int getTypePk() {
        return typePk;
    }
}
