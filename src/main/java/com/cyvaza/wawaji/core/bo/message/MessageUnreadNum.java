/*
 * Carries one unread-message count as an int, which reads 0 when never assigned.
 */
package com.cyvaza.wawaji.core.bo.message;

import java.io.Serializable;

public class MessageUnreadNum implements Serializable {
    private int unReadNum;

    public int getUnReadNum() {
        return unReadNum;
    }
}
