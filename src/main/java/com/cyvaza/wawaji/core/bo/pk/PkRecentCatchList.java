/*
 * Holds a list of RecentCaughtDollEntity items behind a getter, with no paging cursor or setter.
 */
package com.cyvaza.wawaji.core.bo.pk;

import com.cyvaza.wawaji.core.bo.RecentCaughtDollEntity;

import java.util.List;

public class PkRecentCatchList {
    private List<RecentCaughtDollEntity> list;

    public List<RecentCaughtDollEntity> getList() {
        return list;
    }
}
