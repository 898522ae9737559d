/*
 * Carries one int money amount, fixed at construction and read through getMoney.
 */
package com.cyvaza.wawaji.core.events;

public class RechargeSuccessEvent {
    private int money;

    public RechargeSuccessEvent(int money) {
        this.money = money;
    }

    public int getMoney() {
        return money;
    }
}
