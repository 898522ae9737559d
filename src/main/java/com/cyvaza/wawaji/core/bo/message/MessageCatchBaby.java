/*
 * Groups CatchBabyInfo entries under one rasId with an int time; the list is null when never
 * assigned, so check it before iterating.
 */
package com.cyvaza.wawaji.core.bo.message;

import java.io.Serializable;
import java.util.List;

public class MessageCatchBaby implements Serializable {
    private int rasId;
    private int time;
    private List<CatchBabyInfo> list;

    public int getRasId() {
        return rasId;
    }

    public int getTime() {
        return time;
    }

    public List<CatchBabyInfo> getList() {
        return list;
    }
}
