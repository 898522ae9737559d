/*
 * Page of a user's dolls with a next cursor; there is no hasMore helper.
 */
package com.cyvaza.wawaji.core.bo;

import java.util.List;

public class UserWawaListEntity {
    private List<WawaEntity> list;
    private String next;

    public List<WawaEntity> getList() {
        return list;
    }

    public String getNext() {
        return next;
    }
}
