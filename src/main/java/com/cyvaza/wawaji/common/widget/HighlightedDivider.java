package com.cyvaza.wawaji.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.cyvaza.wawaji.R;

/**
 * Divider line under an input field, drawn in the accent color while the field has focus.
 */
public class HighlightedDivider extends View {

    public HighlightedDivider(Context context) {
        this(context, null);
    }

    public HighlightedDivider(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHighlighted(false);
    }

    public void setHighlighted(boolean highlighted) {
        setBackgroundColor(getResources().getColor(highlighted ? R.color.colorAccent : R.color.gray_light));
    }
}
