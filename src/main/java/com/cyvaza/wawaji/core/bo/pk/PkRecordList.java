/*
 * One page of PkRecordEntity items with a next cursor string, both read-only, with no hasMore
 * helper.
 */
package com.cyvaza.wawaji.core.bo.pk;

import java.util.List;

public class PkRecordList {
    private List<PkRecordEntity> list;
    private String next;

    public List<PkRecordEntity> getList() {
        return list;
    }

    public String getNext() {
        return next;
    }
}
