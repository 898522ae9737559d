/*
 * Read-only holder for one money amount; nothing in the class assigns the field.
 */
package com.cyvaza.wawaji.core.bo;

public class AccountMoney {
    private int money;

    public int getMoney() {
        return money;
    }
}
