/*
 * Pairs a banner list with a PK info list so both can be passed as one value.
 */
package com.cyvaza.wawaji.core.bo;

import com.cyvaza.wawaji.core.bo.home.BannerList;
import com.cyvaza.wawaji.core.bo.pk.PkInfoList;

public class HomeMultiGamePageData {
    /**
     * Public mutable fields. The constructor stores the given references without copying and
     * accepts null.
     */
    public BannerList bannerList;
    public PkInfoList pkInfoList;

    public HomeMultiGamePageData(BannerList bannerList, PkInfoList pkInfoList) {
        this.bannerList = bannerList;
        this.pkInfoList = pkInfoList;
    }
}
