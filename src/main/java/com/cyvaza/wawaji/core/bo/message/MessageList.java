/*
 * One page of user messages with a next cursor string; both are read-only, and no helper decides
 * whether more pages remain.
 */
package com.cyvaza.wawaji.core.bo.message;

import java.util.List;

public class MessageList {
    private List<UserMessageEntity> list;
    private String next;

    public List<UserMessageEntity> getList() {
        return list;
    }

    public String getNext() {
        return next;
    }
}
