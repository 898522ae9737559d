/*
 * Wraps a single text string as its own object.
 */
package com.cyvaza.wawaji.core.bo;

public class TextEntity {
    private String text;

    public String getText() {
        return text;
    }
}
