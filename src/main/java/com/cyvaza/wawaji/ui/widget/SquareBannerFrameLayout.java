/*
 * Banner that is measured square.
 */
package com.cyvaza.wawaji.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Banner as tall as it is wide.
 */
public class SquareBannerFrameLayout extends BannerFrameLayout {

    public SquareBannerFrameLayout(Context context) {
        super(context);
    }

    public SquareBannerFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width spec is passed as the height spec too, so the parent measures both sides
        // against the same size and mode.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
