/*
 * One page of ranking rows plus the next cursor string for the following page.
 */
package com.cyvaza.wawaji.core.bo;

import java.util.List;

public class DollRankList {
    private List<DollRankEntity> list;
    private String next;

    public List<DollRankEntity> getList() {
        return list;
    }

    public String getNext() {
        return next;
    }
}
