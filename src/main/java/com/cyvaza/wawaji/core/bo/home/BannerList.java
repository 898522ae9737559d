/*
 * Holds a list of BannerEntity items behind a getter; nothing in the class assigns it.
 */
package com.cyvaza.wawaji.core.bo.home;

import java.util.List;

public class BannerList {
    private List<BannerEntity> list;

    public List<BannerEntity> getList() {
        return list;
    }
}
