/*
 * Carries one int socket state code from the constructor; the field comment lists the three codes,
 * and nothing enforces them.
 */
package com.cyvaza.wawaji.core.events;

public class SocketConnectEvent {
    /** 1 已连接，2 已关闭，3 连接失败 */
    private int socketState;

    public SocketConnectEvent(int socketState) {
        this.socketState = socketState;
    }

    public int getSocketState() {
        return socketState;
    }
}
