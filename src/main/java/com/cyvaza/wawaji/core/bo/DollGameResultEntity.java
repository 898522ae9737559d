/*
 * Outcome of one doll game, read through a single int result code.
 */
package com.cyvaza.wawaji.core.bo;

public class DollGameResultEntity {
    /** 3 抓中，4 未抓中 */
    private int result;

    public int getResult() {
        return result;
    }
}
