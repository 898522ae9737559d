/*
 * Single int result of a payment order; its codes are not defined here.
 */
package com.cyvaza.wawaji.core.bo;

public class PayOrderBack {
    private int result;

    public int getResult() {
        return result;
    }
}
