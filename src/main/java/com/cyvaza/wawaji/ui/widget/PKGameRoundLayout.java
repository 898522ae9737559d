/*
 * Centres one white 16sp text view, built in code, that shows a round number.
 */
package com.cyvaza.wawaji.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Shows the current round of a PK game, e.g. "第 2 轮".
 */
public class PKGameRoundLayout extends FrameLayout {
    private final TextView numberView;

    public PKGameRoundLayout(Context context) {
        this(context, null);
    }

    public PKGameRoundLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        numberView = new TextView(context);
        numberView.setTextColor(Color.WHITE);
        numberView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        addView(numberView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setNumber(int number) {
        // There is no range check, so a 0 or a negative number is shown as given; setNumber(3)
        // shows "第 3 轮".
        numberView.setText("第 " + number + " 轮");
    }
}
