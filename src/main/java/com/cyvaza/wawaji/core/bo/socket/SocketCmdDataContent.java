/*
 * Payload holding one content string, fixed by the constructor and never exposed through a getter.
 */
package com.cyvaza.wawaji.core.bo.socket;

public class SocketCmdDataContent {
    private String content;

    public SocketCmdDataContent(String content) {
        this.content = content;
    }
}
