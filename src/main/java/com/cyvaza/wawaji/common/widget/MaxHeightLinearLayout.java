/*
 * Adds no behavior to LinearLayout; the two-argument constructor lets it be inflated from XML with
 * its attributes.
 */
package com.cyvaza.wawaji.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * LinearLayout that holds the share tip rows.
 */
public class MaxHeightLinearLayout extends LinearLayout {

    public MaxHeightLinearLayout(Context context) {
        super(context);
    }

    public MaxHeightLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
