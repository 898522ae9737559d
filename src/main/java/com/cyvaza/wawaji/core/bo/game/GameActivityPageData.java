/*
 * Pairs activity info with a doll list so both travel as one value; the constructor sets both
 * public fields, which stay reassignable.
 */
package com.cyvaza.wawaji.core.bo.game;

import com.cyvaza.wawaji.core.bo.WawaListEntity;

public class GameActivityPageData {
    public ActivityInfo activityInfo;
    public WawaListEntity wawaList;

    public GameActivityPageData(ActivityInfo activityInfo, WawaListEntity wawaList) {
        this.activityInfo = activityInfo;
        this.wawaList = wawaList;
    }
}
