/*
 * Calendar decorator that gives every day one shared StateListDrawable background. A checked day
 * shows a CircleDrawable in the day_checked color, and any other day shows the day_normal
 * drawable.
 */
package unnamed;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.StateSet;

import com.cyvaza.wawaji.R;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

/**
 * 渲染日历View
 */
public class SelectedDayDecorator implements DayViewDecorator {

    private final StateListDrawable stateDrawable;

    public SelectedDayDecorator(Activity activity) {
        Drawable normalDrawable = activity.getResources().getDrawable(R.drawable.day_normal);

        // StateListDrawable
        stateDrawable = new StateListDrawable();
        stateDrawable.addState(new int[]{android.R.attr.state_checked}, new CircleDrawable(activity.getResources().getColor(R.color.day_checked)));
        // The wildcard entry goes last because StateListDrawable uses the first matching entry.
        // Placed first, it would hide the checked circle.
        stateDrawable.addState(StateSet.WILD_CARD, normalDrawable);
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        // Returning true applies the background to every day shown.
        return true;
    }

    @Override
    public void decorate(DayViewFacade view) {
        view.setBackgroundDrawable(stateDrawable);
    }
}
