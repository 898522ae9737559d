/*
 * Serializable delivery status: a status code, three timestamps for apply, ship and finish, and
 * the carrier's code and name.
 */
package com.cyvaza.wawaji.core.bo;

import java.io.Serializable;

/** 发货状态 */
public class ExpressStatusBean implements Serializable {
    /** 1 已申请，2 已发货，3 已完成 */
    private int status;
    /** 秒 */
    private long timeApply;
    /**
     * Nothing ties these two times to status, so check status before showing the ship or finish
     * time. Their unit is not stated here.
     */
    private long timeShip;
    private long timeFinish;
    private String expressCode;
    private String expressName;

    public int getStatus() {
        return status;
    }

    public long getTimeApply() {
        return timeApply;
    }

    public long getTimeShip() {
        return timeShip;
    }

    public long getTimeFinish() {
        return timeFinish;
    }

    public String getExpressCode() {
        return expressCode;
    }

    public String getExpressName() {
        return expressName;
    }
}
