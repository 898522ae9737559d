/*
 * MaterialCalendarView subclass whose two constructors only pass their arguments to the parent.
 */
package com.cyvaza.wawaji.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

/**
 * Month calendar of the punch-card history.
 */
public class CustomCalendar extends MaterialCalendarView {

    public CustomCalendar(Context context) {
        super(context);
    }

    public CustomCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
