/*
 * Generic page of items, carrying a next cursor and a total count.
 */
package com.cyvaza.wawaji.core.bo;

import java.util.List;

/** 分页列表 */
public class ListEntity<T> {
    private List<T> list;
    /** 下一页游标，空表示没有更多 */
    private String next;
    private int totalNum;

    public List<T> getList() {
        return list;
    }

    /**
     * There is no hasMore helper here, unlike WawaListEntity, so callers test next themselves.
     */
    public String getNext() {
        return next;
    }

    public int getTotalNum() {
        return totalNum;
    }
}
