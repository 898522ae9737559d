/*
 * Serializable pairing of one delivery address with an int state. The address can be swapped
 * through its setter.
 */
package com.cyvaza.wawaji.core.bo;

import java.io.Serializable;

public class ReceiperEntity implements Serializable {
    /**
     * Holds the given address by reference, so edits made through the address setters show here
     * too.
     */
    private ExpressListEntity.ListBean expressEntity;
    /**
     * Starts at 0 and has no meanings defined here; it holds only what a caller sets.
     */
    private int state;

    public ReceiperEntity(ExpressListEntity.ListBean expressEntity) {
        this.expressEntity = expressEntity;
    }

    public ExpressListEntity.ListBean getExpressEntity() {
        return expressEntity;
    }

    public void setExpressEntity(ExpressListEntity.ListBean expressEntity) {
        this.expressEntity = expressEntity;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
