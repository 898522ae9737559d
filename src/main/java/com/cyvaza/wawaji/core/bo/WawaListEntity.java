/*
 * Page of dolls with a next cursor.
 */
package com.cyvaza.wawaji.core.bo;

import java.util.List;

public class WawaListEntity {
    private List<WawaEntity> list;
    private String next;

    public List<WawaEntity> getList() {
        return list;
    }

    public String getNext() {
        return next;
    }

    public boolean hasMore() {
        // Null or empty next means no more pages; "" gives false and "20" gives true.
        return next != null && next.length() > 0;
    }
}
