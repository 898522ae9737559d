/*
 * Holds a list of SimplePkInfoEntity items behind a getter, unpaged.
 */
package com.cyvaza.wawaji.core.bo.pk;

import java.util.List;

public class SimplePkInfoList {
    private List<SimplePkInfoEntity> list;

    public List<SimplePkInfoEntity> getList() {
        return list;
    }
}
