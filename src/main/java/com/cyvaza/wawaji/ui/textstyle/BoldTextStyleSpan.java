/*
 * CharacterStyle that recolors its spanned text and draws it bold.
 */
package com.cyvaza.wawaji.ui.textstyle;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.CharacterStyle;

/**
 * Draws the spanned text bold in the given color.
 */
public class BoldTextStyleSpan extends CharacterStyle {
    private final int color;

    public BoldTextStyleSpan(int color) {
        this.color = color;
    }

    @Override
    public void updateDrawState(TextPaint tp) {
        tp.setColor(color);
        // Both fake bold and the bold default typeface are applied, and the typeface replaces any
        // typeface already set on the paint.
        tp.setFakeBoldText(true);
        tp.setTypeface(Typeface.DEFAULT_BOLD);
    }
}
