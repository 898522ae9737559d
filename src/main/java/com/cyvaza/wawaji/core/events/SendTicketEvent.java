/*
 * Carries one int result code, set at construction; the field comment lists its values.
 */
package com.cyvaza.wawaji.core.events;

public class SendTicketEvent {
    /** 0 成功，1 失败 */
    private int result;

    public SendTicketEvent(int result) {
        this.result = result;
    }

    public int getResult() {
        return result;
    }
}
