/*
 * Serializable wrapper holding a doll entry and a PK doll entry, either of which may be null, plus
 * an int state.
 */
package com.cyvaza.wawaji.core.bo;

import com.cyvaza.wawaji.core.bo.pk.PkBabyEntity;

import java.io.Serializable;

public class WawaEntityWrap implements Serializable {
    private WawaEntity wawaEntity;
    private PkBabyEntity pkBabyEntity;
    /**
     * Starts at 0; any other value comes from callers.
     */
    private int state;

    public WawaEntity getWawaEntity() {
        return wawaEntity;
    }

    public void setWawaEntity(WawaEntity wawaEntity) {
        this.wawaEntity = wawaEntity;
    }

    public PkBabyEntity getPkBabyEntity() {
        return pkBabyEntity;
    }

    /**
     * The setter is spelled setPkBabyEntify, so calls or reflection looking for setPkBabyEntity
     * will not find it.
     */
    public void setPkBabyEntify(PkBabyEntity pkBabyEntity) {
        this.pkBabyEntity = pkBabyEntity;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
