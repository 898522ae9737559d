/*
 * Describes one camera by an int id and the GameOperation holding its direction strings; only the
 * id has a setter.
 */
package com.cyvaza.wawaji.core.bo.game;

import java.io.Serializable;

/** 游戏摄像头 */
public class GameCamera implements Serializable {
    private int dcaId;
    /**
     * Nothing in this class assigns it, so it stays null unless filled from outside these methods.
     */
    private GameOperation direction;

    public int getDcaId() {
        return dcaId;
    }

    public void setDcaId(int dcaId) {
        this.dcaId = dcaId;
    }

    public GameOperation getDirection() {
        return direction;
    }
}
