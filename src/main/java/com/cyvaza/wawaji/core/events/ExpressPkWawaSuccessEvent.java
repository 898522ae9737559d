/*
 * Mutable holder filled through setters after the default constructor: a list of Integer ids, an
 * int withTime and a WawaEntity. Fields left unset stay null or 0, and the list is stored by
 * reference without being copied.
 */
package com.cyvaza.wawaji.core.events;

import com.cyvaza.wawaji.core.bo.WawaEntity;

import java.util.List;

public class ExpressPkWawaSuccessEvent {
    private List<Integer> rasIdList;
    private int withTime;
    private WawaEntity wawaEntity;

    public List<Integer> getRasIdList() {
        return rasIdList;
    }

    public void setRasIdList(List<Integer> rasIdList) {
        this.rasIdList = rasIdList;
    }

    public int getWithTime() {
        return withTime;
    }

    public void setWithTime(int withTime) {
        this.withTime = withTime;
    }

    public WawaEntity getWawaEntity() {
        return wawaEntity;
    }

    public void setWawaEntity(WawaEntity wawaEntity) {
        this.wawaEntity = wawaEntity;
    }
}
