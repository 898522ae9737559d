// Stand-in for rclayout (com.gcssloop.widget, not served by any registry): a RelativeLayout meant to clip its
// corners round; here it is a plain RelativeLayout (square corners).
package com.gcssloop.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class RCRelativeLayout extends RelativeLayout {

    public RCRelativeLayout(Context context) {
        super(context);
    }

    public RCRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
