/*
 * This test checks the punch calendar: it marks punches three days ago, yesterday and today, then
 * expects a run of 2 days and today selected on the calendar.
 */
package com.cyvaza.wawaji.ui.activitys.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.cyvaza.wawaji.Backend;
import com.cyvaza.wawaji.R;
import com.cyvaza.wawaji.ui.widget.CustomCalendar;
import com.prolificinteractive.materialcalendarview.CalendarDay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import wawaji.server.User;

@RunWith(RobolectricTestRunner.class)
public class RecordHistoryActivityTest {

    @Test
    public void calendarMarksPunchedDaysAndCountsTheRun() {
        User user = Backend.signIn(13920000030L);
        long now = System.currentTimeMillis() / 1000;
        // Punches from earlier runs are cleared, so only these three stamps count.
        user.punches.clear();
        // The empty day two days back breaks the run, so only yesterday and today count, which
        // gives "已连续打卡2天".
        user.punches.add(now - 3 * 86400);
        user.punches.add(now - 86400);
        user.punches.add(now);
        RecordHistoryActivity history = Robolectric.buildActivity(RecordHistoryActivity.class).setup().get();
        TextView days = history.findViewById(R.id.punch_card_days);
        CustomCalendar calendar = history.findViewById(R.id.calendar);
        // Both texts load asynchronously, so the wait covers both the count and today's mark.
        Backend.await(() -> days.getText().length() > 0 && calendar.getSelectedDates().contains(CalendarDay.today()));
        assertEquals("已连续打卡2天", days.getText().toString());
        assertEquals("获得游戏券6张(共60币)",
                ((TextView) history.findViewById(R.id.punch_card_money)).getText().toString());
        // At most the three punched days can be marked.
        assertTrue(calendar.getSelectedDates().size() <= 3);
    }
}
