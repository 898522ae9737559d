/*
 * Wraps a single int exchange time value; its unit is not stated.
 */
package com.cyvaza.wawaji.core.bo;

public class EXchangeTimeEntity {
    private int exChangeTime;

    public int getExChangeTime() {
        return exChangeTime;
    }
}
