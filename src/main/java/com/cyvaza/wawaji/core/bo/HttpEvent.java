/*
 * Change flags carried alongside an API reply. A value of 1 on either field signals that the
 * matching data changed, while 0, the int default when the field is absent, means no change.
 */
package com.cyvaza.wawaji.core.bo;

/** 接口返回的变更通知 */
public class HttpEvent {
    /** 1: 账户余额有变化 */
    private int accountChange;
    /** 1: 用户统计有变化 */
    private int statChange;

    public int getAccountChange() {
        return accountChange;
    }

    public int getStatChange() {
        return statChange;
    }
}
