/*
 * Carries one int payment result code, fixed at construction; the field comment lists its values.
 */
package com.cyvaza.wawaji.core.events;

public class WeiXinPayEvent {
    /** 1 成功，0 取消，-1 失败 */
    private int type;

    public WeiXinPayEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
