/*
 * One tip entry: an id, a type, a count and display text. The type is a String, so compare it with
 * equals.
 */
package com.cyvaza.wawaji.core.bo;

public class TipsEntity {
    private int utpId;
    private String type;
    private int num;
    private String text;

    public int getUtpId() {
        return utpId;
    }

    public String getType() {
        return type;
    }

    public int getNum() {
        return num;
    }

    public String getText() {
        return text;
    }
}
