/*
 * Holds four direction strings, one each for left, right, up and down, all read-only and null
 * until filled from outside. Serializable, so it can travel inside a serialized GameCamera.
 */
package com.cyvaza.wawaji.core.bo.game;

import java.io.Serializable;

/** 摄像头对应的方向指令 */
public class GameOperation implements Serializable {
    private String left;
    private String right;
    private String up;
    private String down;

    public String getLeft() {
        return left;
    }

    public String getRight() {
        return right;
    }

    public String getUp() {
        return up;
    }

    public String getDown() {
        return down;
    }
}
