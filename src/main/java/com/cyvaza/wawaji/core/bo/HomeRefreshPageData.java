/*
 * Bundles an ad entry with a doll list page into one value. Both fields are public and stored
 * exactly as passed.
 */
package com.cyvaza.wawaji.core.bo;

import com.cyvaza.wawaji.core.bo.ad.AdInfoEntity;

public class HomeRefreshPageData {
    public AdInfoEntity adInfo;
    public WawaListEntity wawaList;

    public HomeRefreshPageData(AdInfoEntity adInfo, WawaListEntity wawaList) {
        this.adInfo = adInfo;
        this.wawaList = wawaList;
    }
}
