/*
 * Bundles a banner list with a doll list page into one value. The fields are public and stored as
 * passed, null included.
 */
package com.cyvaza.wawaji.core.bo;

import com.cyvaza.wawaji.core.bo.home.BannerList;

public class HomePageData {
    public BannerList bannerList;
    public WawaListEntity dollList;

    public HomePageData(BannerList bannerList, WawaListEntity dollList) {
        this.bannerList = bannerList;
        this.dollList = dollList;
    }
}
