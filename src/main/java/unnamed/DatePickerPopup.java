/*
 * Wraps the platform DatePickerDialog with an optional min and max date and an initial date that
 * defaults to today. Months given to the setters are 1..12 and are shifted to and from the
 * platform's zero-based months. The result goes to the listener as strings, with month and day
 * padded to two digits.
 */
package unnamed;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Locale;

/**
 * Date picker dialog with a selectable range. Months are 1..12 here; the picked date is reported
 * as zero-padded strings ("1995", "03", "07").
 */
public class DatePickerPopup {

    public interface OnDateSetListener {
        void onDateSet(String year, String month, String day);
    }

    private final Activity activity;
    private Calendar rangeStart;
    private Calendar rangeEnd;
    private int selectedYear, selectedMonth, selectedDay;
    private OnDateSetListener listener;

    public DatePickerPopup(Activity activity) {
        this.activity = activity;
        Calendar now = Calendar.getInstance();
        // Calendar.MONTH is zero-based, so 1 is added to match the 1..12 convention used here.
        setSelectedDate(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DATE));
    }

    public void setRangeStart(int year, int month, int day) {
        rangeStart = toCalendar(year, month, day);
    }

    public void setRangeEnd(int year, int month, int day) {
        rangeEnd = toCalendar(year, month, day);
    }

    public void setSelectedDate(int year, int month, int day) {
        selectedYear = year;
        selectedMonth = month;
        selectedDay = day;
    }

    public void setOnDateSetListener(OnDateSetListener listener) {
        this.listener = listener;
    }

    public void show() {
        DatePickerDialog dialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                if (listener != null) {
                    // The platform month is zero-based, so month 2 is reported as "03". Locale.US
                    // keeps the digits ASCII.
                    listener.onDateSet(String.valueOf(year),
                            String.format(Locale.US, "%02d", month + 1),
                            String.format(Locale.US, "%02d", dayOfMonth));
                }
            }
        }, selectedYear, selectedMonth - 1, selectedDay);
        // A null start or end leaves that side of the range open.
        if (rangeStart != null) {
            dialog.getDatePicker().setMinDate(rangeStart.getTimeInMillis());
        }
        if (rangeEnd != null) {
            dialog.getDatePicker().setMaxDate(rangeEnd.getTimeInMillis());
        }
        dialog.show();
    }

    private static Calendar toCalendar(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        // clear() zeroes the time fields, so the bound falls at midnight of that day rather than
        // at the current time of day.
        calendar.clear();
        calendar.set(year, month - 1, day);
        return calendar;
    }
}
