/*
 * Bundles the results of a message sync: a config version string, unread message counts, and the
 * latest record of two catch kinds. Each is a plain field with a getter and setter and no checks.
 * Serializing this object also serializes the three nested objects.
 */
package com.cyvaza.wawaji.core.bo.message;

import java.io.Serializable;

public class MessageSyncData implements Serializable {

    /** appConfigVersion : 系统配置文件版本号 */
    private String appConfigVersion;
    /** msgNum : 未读信息数 */
    private MessageUnreadNum msgNum;
    /** dcrIdLast : 最后一次被抓记录信息 */
    private MessageCatchDoll dcrIdLast;
    /** rasIdLast : 最后一次记录信息 */
    private MessageCatchBaby rasIdLast;

    public String getAppConfigVersion() {
        return appConfigVersion;
    }

    public MessageCatchDoll getDcrIdLast() {
        return dcrIdLast;
    }

    public MessageUnreadNum getMsgNum() {
        return msgNum;
    }

    public MessageCatchBaby getRasIdLast() {
        return rasIdLast;
    }

    /**
     * Kept as a String, the same type as SystemConfigEntity's appConfigVersion; nothing here
     * parses or compares it.
     */
    public void setAppConfigVersion(final String appConfigVersion) {
        this.appConfigVersion = appConfigVersion;
    }

    public void setDcrIdLast(final MessageCatchDoll dcrIdLast) {
        this.dcrIdLast = dcrIdLast;
    }

    public void setMsgNum(final MessageUnreadNum msgNum) {
        this.msgNum = msgNum;
    }

    public void setRasIdLast(final MessageCatchBaby rasIdLast) {
        this.rasIdLast = rasIdLast;
    }
}
