/*
 * Serializable description of one doll. It holds a name, a main image and an image list, three
 * separate money amounts, int flags for exchange, express and virtual, and boolean flags for which
 * payment kinds are supported.
 */
package com.cyvaza.wawaji.core.bo;

import java.io.Serializable;
import java.util.List;

public class DollInfoEntity implements Serializable {
    /** -1 表示没有 */
    private int dollId;
    private String name;
    private String image;
    /**
     * Stays null if never filled; nothing here defaults it to an empty list.
     */
    private List<String> imageList;
    /**
     * moneyReal, money and extMoney are independent values; nothing here derives one from another.
     */
    private int moneyReal;
    private int money;
    private int extMoney;
    /**
     * These three flags are ints, unlike the boolean support flags below, so callers compare them
     * to numbers.
     */
    private int isExchange;
    private int isExpress;
    private int isVirtual;
    private boolean supportMoney;
    private boolean supportTicket;
    private boolean supportShare;

    /**
     * Returns -1 when there is no doll, so test for it before using the id in a lookup.
     */
    public int getDollId() {
        return dollId;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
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

    public int getIsExchange() {
        return isExchange;
    }

    public int getIsExpress() {
        return isExpress;
    }

    public int getIsVirtual() {
        return isVirtual;
    }

    public boolean isSupportMoney() {
        return supportMoney;
    }

    public boolean isSupportTicket() {
        return supportTicket;
    }

    public boolean isSupportShare() {
        return supportShare;
    }
}
