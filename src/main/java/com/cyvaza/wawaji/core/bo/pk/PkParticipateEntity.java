/*
 * Bundles an rasId, a PkLastInfo and a SocketIpEntity with the host and port in socketHall.
 * lastInfo is the only field with a setter, so it can be replaced in place, null included.
 */
package com.cyvaza.wawaji.core.bo.pk;

import com.cyvaza.wawaji.core.bo.socket.SocketIpEntity;

import java.io.Serializable;

public class PkParticipateEntity implements Serializable {
    private int rasId;
    private PkLastInfo lastInfo;
    private SocketIpEntity socketHall;

    public int getRasId() {
        return rasId;
    }

    public PkLastInfo getLastInfo() {
        return lastInfo;
    }

    public void setLastInfo(PkLastInfo lastInfo) {
        this.lastInfo = lastInfo;
    }

    public SocketIpEntity getSocketHall() {
        return socketHall;
    }
}
