/*
 * A prize won in a PK, combining its ids, a timestamp in seconds, a nested PkInfoEntity and
 * PkRarInfoEntity, an extra money amount, two day counts and an express status. Most values are
 * read-only; withType, withTime and expressStatus have setters, so those three are the fields
 * updated in place on an existing object.
 */
package com.cyvaza.wawaji.core.bo.pk;

import com.cyvaza.wawaji.core.bo.ExpressStatusBean;

import java.io.Serializable;

/** PK 赢得的奖品 */
public class PkBabyEntity implements Serializable {
    private int rasId;
    private int racId;
    /** 秒 */
    private long firstTime;
    private PkInfoEntity pkInfoEntity;
    private PkRarInfoEntity rarInfoEntity;
    private int extMoney;
    private int withType;
    /**
     * Plain int; unlike firstTime, this class does not say whether it is in seconds or another
     * unit.
     */
    private int withTime;
    private int currDayNum;
    private int maxDayNum;
    /**
     * Mutable, so a changed express status can replace the old one on the same object.
     */
    private ExpressStatusBean expressStatus;

    public int getRasId() {
        return rasId;
    }

    public int getRacId() {
        return racId;
    }

    public long getFirstTime() {
        return firstTime;
    }

    public PkInfoEntity getPkInfoEntity() {
        return pkInfoEntity;
    }

    public PkRarInfoEntity getRarInfoEntity() {
        return rarInfoEntity;
    }

    public int getExtMoney() {
        return extMoney;
    }

    public int getWithType() {
        return withType;
    }

    public void setWithType(int withType) {
        this.withType = withType;
    }

    public int getWithTime() {
        return withTime;
    }

    public void setWithTime(int withTime) {
        this.withTime = withTime;
    }

    public int getCurrDayNum() {
        return currDayNum;
    }

    public int getMaxDayNum() {
        return maxDayNum;
    }

    public ExpressStatusBean getExpressStatus() {
        return expressStatus;
    }

    public void setExpressStatus(ExpressStatusBean expressStatus) {
        this.expressStatus = expressStatus;
    }
}
