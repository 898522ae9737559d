/*
 * A read-only host string and int port for a socket address; the port reads 0 if never assigned.
 */
package com.cyvaza.wawaji.core.bo.socket;

import java.io.Serializable;

public class SocketIpEntity implements Serializable {
    private String host;
    private int port;

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }
}
