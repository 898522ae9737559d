/*
 * Payload holding one token string set by the constructor, with no getter or setter.
 */
package com.cyvaza.wawaji.core.bo.socket;

public class SocketCmdDataToken {
    private String token;

    public SocketCmdDataToken(String token) {
        this.token = token;
    }
}
