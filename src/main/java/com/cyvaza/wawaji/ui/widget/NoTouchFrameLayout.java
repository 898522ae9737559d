package com.cyvaza.wawaji.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Mask that takes every touch while visible, so the views under it cannot be touched.
 */
public class NoTouchFrameLayout extends FrameLayout {

    public NoTouchFrameLayout(Context context) {
        super(context);
    }

    public NoTouchFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }
}
