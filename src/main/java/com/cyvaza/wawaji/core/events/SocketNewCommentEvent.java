/*
 * Carries one chat line: the sender's uid, name and content, all fixed at construction. The field
 * comment gives the uid that marks a system message, and nothing checks name or content for null.
 */
package com.cyvaza.wawaji.core.events;

public class SocketNewCommentEvent {
    /** 0 表示系统消息 */
    private int uid;
    private String name;
    private String content;

    public SocketNewCommentEvent(int uid, String name, String content) {
        this.uid = uid;
        this.name = name;
        this.content = content;
    }

    public int getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }
}
