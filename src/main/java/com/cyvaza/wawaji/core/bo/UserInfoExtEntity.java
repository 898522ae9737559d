/*
 * Extra user data: a mobile number stored as a long and a registration type.
 */
package com.cyvaza.wawaji.core.bo;

import java.io.Serializable;

public class UserInfoExtEntity implements Serializable {
    /**
     * As a long, the number keeps no leading zeros or plus sign; it stays 0 until set.
     */
    private long mobile;
    private int regType;

    public long getMobile() {
        return mobile;
    }

    public void setMobile(long mobile) {
        this.mobile = mobile;
    }

    public int getRegType() {
        return regType;
    }

    public void setRegType(int regType) {
        this.regType = regType;
    }
}
