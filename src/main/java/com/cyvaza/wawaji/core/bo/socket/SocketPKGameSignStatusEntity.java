/*
 * Read-only PK status values: racId, ratId, an int status and dmId; it arrives as
 * SocketResultData's infoData.
 */
package com.cyvaza.wawaji.core.bo.socket;

public class SocketPKGameSignStatusEntity {
    private int racId;
    private int ratId;
    /** 1 开始 */
    private int status;
    private int dmId;

    public int getRacId() {
        return racId;
    }

    public int getRatId() {
        return ratId;
    }

    public int getStatus() {
        return status;
    }

    public int getDmId() {
        return dmId;
    }
}
