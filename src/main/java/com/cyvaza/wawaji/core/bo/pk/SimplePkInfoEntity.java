/*
 * Slim PK snapshot holding only racId, a long startTime, signUpNum and lastingRatId, all
 * read-only; unlike PkInfoEntity it has no countdown check.
 */
package com.cyvaza.wawaji.core.bo.pk;

public class SimplePkInfoEntity {
    private int racId;
    private long startTime;
    private int signUpNum;
    private int lastingRatId;

    public int getRacId() {
        return racId;
    }

    public long getStartTime() {
        return startTime;
    }

    public int getSignUpNum() {
        return signUpNum;
    }

    public int getLastingRatId() {
        return lastingRatId;
    }
}
