/*
 * Payload pairing a direction string with a status; built with the no-argument constructor and
 * then both setters, and neither field has a getter.
 */
package com.cyvaza.wawaji.core.bo.socket;

public class SocketCmdDataDirection {
    private String direction;
    /** ON / OFF */
    private String status;

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
