/*
 * Same paging shape as PkBabyListEntify, for PkInfoEntity items: hasMore is true only for a
 * non-null, non-empty next cursor.
 */
package com.cyvaza.wawaji.core.bo.pk;

import java.util.List;

public class PkInfoList {
    private List<PkInfoEntity> list;
    private String next;

    public List<PkInfoEntity> getList() {
        return list;
    }

    public String getNext() {
        return next;
    }

    public boolean hasMore() {
        return next != null && next.length() > 0;
    }
}
