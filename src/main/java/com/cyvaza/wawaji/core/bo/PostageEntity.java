/*
 * Holds a single postage amount; its unit is not stated here.
 */
package com.cyvaza.wawaji.core.bo;

public class PostageEntity {
    private int postage;

    public int getPostage() {
        return postage;
    }
}
