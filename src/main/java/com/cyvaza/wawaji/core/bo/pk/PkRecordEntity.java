/*
 * One PK record: ids and a code, the nested PK details, a timestamp in seconds, money text, a
 * video URL, the winning user's info, and int sign-up, result and appeal values. isAppeal is the
 * only field with a setter.
 */
package com.cyvaza.wawaji.core.bo.pk;

import com.cyvaza.wawaji.core.bo.UserInfoEntity;

public class PkRecordEntity {
    private int rasId;
    private int rarId;
    private String rasCode;
    /**
     * A full PkInfoEntity, so its isCountdownTime check is reachable from a record.
     */
    private PkInfoEntity racInfo;
    /** 秒 */
    private long firstTime;
    private String moneyText;
    private String videoUrl;
    private UserInfoEntity winUserInfo;
    private int isSignUp;
    private int result;
    private int isAppeal;

    public int getRasId() {
        return rasId;
    }

    public int getRarId() {
        return rarId;
    }

    public String getRasCode() {
        return rasCode;
    }

    public PkInfoEntity getRacInfo() {
        return racInfo;
    }

    public long getFirstTime() {
        return firstTime;
    }

    public String getMoneyText() {
        return moneyText;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public UserInfoEntity getWinUserInfo() {
        return winUserInfo;
    }

    public int getIsSignUp() {
        return isSignUp;
    }

    public int getResult() {
        return result;
    }

    public void setIsAppeal(int isAppeal) {
        this.isAppeal = isAppeal;
    }
}
