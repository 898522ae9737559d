/*
 * Describes one PK: id, title, several images, money amounts, two counts, a start time in seconds
 * and three int flags. Only signUpNum and startTime have setters, so those two are the values
 * updated in place; isCountdownTime reads startTime against the device clock.
 */
package com.cyvaza.wawaji.core.bo.pk;

import com.cyvaza.wawaji.core.bo.home.BannerEntity;

import java.io.Serializable;
import java.util.List;

/** PK 赛 */
public class PkInfoEntity implements Serializable {
    private int racId;
    private String title;
    private String imageItem;
    private String imageGame;
    /**
     * BannerEntity items rather than plain strings, so each image can also carry a URL; imageList
     * holds plain strings.
     */
    private List<BannerEntity> imageMulti;
    private List<String> imageList;
    private int moneyReal;
    private int money;
    private int extMoney;
    private int racNum;
    private int signUpNum;
    /** 秒，0 表示未开始倒计时 */
    private long startTime;
    private int isExchange;
    private int isExpress;
    private int isVirtual;

    public int getRacId() {
        return racId;
    }

    public String getTitle() {
        return title;
    }

    public String getImageItem() {
        return imageItem;
    }

    public String getImageGame() {
        return imageGame;
    }

    public List<BannerEntity> getImageMulti() {
        return imageMulti;
    }

    public List<String> getImageList() {
        return imageList;
    }

    public int getMoneyReal() {
        return moneyReal;
    }

    public int getMoney() {
        return money;
    }

    public int getExtMoney() {
        return extMoney;
    }

    public int getRacNum() {
        return racNum;
    }

    public int getSignUpNum() {
        return signUpNum;
    }

    public void setSignUpNum(int signUpNum) {
        this.signUpNum = signUpNum;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public int getIsExchange() {
        return isExchange;
    }

    public int getIsExpress() {
        return isExpress;
    }

    public int getIsVirtual() {
        return isVirtual;
    }

    /** 开赛时间已定且未到，处于倒计时阶段 */
    public boolean isCountdownTime() {
        // Divides the clock's milliseconds by 1000 to match startTime's whole seconds. Example:
        // startTime 1000 and a clock of 999500 ms gives 999, so true; startTime 0 is below any
        // current second and gives false. The result follows the device clock, so a wrong system
        // time shifts it.
        return startTime > System.currentTimeMillis() / 1000;
    }
}
