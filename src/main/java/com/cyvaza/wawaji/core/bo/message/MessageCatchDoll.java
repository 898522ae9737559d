/*
 * Counterpart to MessageCatchBaby keyed by dcrId instead of rasId, holding CatchDollInfo entries
 * and an int time; all values are read-only.
 */
package com.cyvaza.wawaji.core.bo.message;

import java.io.Serializable;
import java.util.List;

public class MessageCatchDoll implements Serializable {
    private int dcrId;
    private int time;
    private List<CatchDollInfo> list;

    public int getDcrId() {
        return dcrId;
    }

    public int getTime() {
        return time;
    }

    public List<CatchDollInfo> getList() {
        return list;
    }
}
