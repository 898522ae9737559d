/*
 * Carries one long time value, read-only, and is the element type of PunchCardList.
 */
package com.cyvaza.wawaji.core.bo.punchcard;

public class PunchCardEntity {
    /** 秒 */
    private long time;

    public long getTime() {
        return time;
    }
}
