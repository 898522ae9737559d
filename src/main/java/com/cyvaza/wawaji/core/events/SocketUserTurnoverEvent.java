/*
 * Holds a boolean enter flag and a SocketGameUserEntity, both fixed at construction, plus a
 * content string. The constructor does not set content, so it stays null until setContent is
 * called.
 */
package com.cyvaza.wawaji.core.events;

import com.cyvaza.wawaji.core.bo.socket.SocketGameUserEntity;

public class SocketUserTurnoverEvent {
    private boolean enter;
    private SocketGameUserEntity user;
    private String content;

    public SocketUserTurnoverEvent(boolean enter, SocketGameUserEntity user) {
        this.enter = enter;
        this.user = user;
    }

    public boolean isEnter() {
        return enter;
    }

    public SocketGameUserEntity getUser() {
        return user;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
