/*
 * One appeal reason, an id and a name, both settable.
 */
package com.cyvaza.wawaji.core.bo.game;

/** 申诉原因 */
public class AppealEntity {
    /** 0 表示其他 */
    private int uatId;
    private String name;

    /**
     * 0 is also the int default, so a reason whose id was never set looks like the other choice.
     */
    public int getUatId() {
        return uatId;
    }

    public void setUatId(int uatId) {
        this.uatId = uatId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
