/*
 * Holds a list of PkRarInfoEntity items behind a getter, with no paging cursor.
 */
package com.cyvaza.wawaji.core.bo.pk;

import java.util.List;

public class PkRarInfoList {
    private List<PkRarInfoEntity> list;

    public List<PkRarInfoEntity> getList() {
        return list;
    }
}
