/*
 * Read-only record of the latest PK joined: an int status and four ids, dmId, racId, ratId and
 * ragId. Serializable, so it can travel inside PkParticipateEntity.
 */
package com.cyvaza.wawaji.core.bo.pk;

import java.io.Serializable;

/** 最近一次参加的 PK */
public class PkLastInfo implements Serializable {
    private int status;
    private int dmId;
    private int racId;
    private int ratId;
    private int ragId;

    public int getStatus() {
        return status;
    }

    public int getDmId() {
        return dmId;
    }

    public int getRacId() {
        return racId;
    }

    public int getRatId() {
        return ratId;
    }

    public int getRagId() {
        return ragId;
    }
}
