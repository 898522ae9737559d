/*
 * One page of PkBabyEntity items with a next cursor string; hasMore reports whether that cursor
 * holds a value.
 */
package com.cyvaza.wawaji.core.bo.pk;

import java.util.List;

public class PkBabyListEntify {
    private List<PkBabyEntity> list;
    private String next;

    public List<PkBabyEntity> getList() {
        return list;
    }

    public String getNext() {
        return next;
    }

    /**
     * The null check runs first, so length() is never called on null. Null and zero-length cursors
     * both give false; a value such as "2" gives true.
     */
    public boolean hasMore() {
        return next != null && next.length() > 0;
    }
}
