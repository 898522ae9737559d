/*
 * Holds a list of PunchCardEntity items behind a getter, unpaged.
 */
package com.cyvaza.wawaji.core.bo.punchcard;

import java.util.List;

public class PunchCardList {
    private List<PunchCardEntity> list;

    public List<PunchCardEntity> getList() {
        return list;
    }
}
