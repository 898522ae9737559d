/*
 * Formats Unix timestamps given in seconds as Chinese relative or calendar strings and checks
 * whether the current time falls inside a window on today's date. formatRelativeTime and
 * formatDateTime share the static SimpleDateFormat fields. formatDuration turns a count of seconds
 * into an HH:mm:ss string.
 */
package unnamed;

import android.text.format.Time;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtils {
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private static SimpleDateFormat monthDayFormat = new SimpleDateFormat("MM-dd");
    private static SimpleDateFormat monthDayTimeFormat = new SimpleDateFormat("MM-dd HH:mm");
    private static SimpleDateFormat fullDateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    public static String formatRelativeTime(long timestamp) {
        // Input is in seconds, and multiplying brings it to the milliseconds that
        // System.currentTimeMillis returns.
        timestamp *= 1000;
        long now = System.currentTimeMillis();
        long interval = now - timestamp;

        // 小于5分钟
        if (Math.abs(interval) < 5 * 60 * 1000) {
            return "刚刚";
        }

        // Future times beyond that window show the full date.
        if (timestamp > now) {
            return dateFormat.format(timestamp);
        }

        // For example, 90 minutes ago gives 90 minutes, which fails the under-60 test, then 1
        // hour, so the result is "1小时前".
        long minutes = interval / 60000;
        if (minutes < 60) {
            return minutes + "分钟前";
        }

        long hours = minutes / 60;
        if (hours < 24) {
            return hours + "小时前";
        }

        // Counts whole 24-hour periods, so 30 hours ago gives 1. 昨天 is returned only when the time
        // is also at or after yesterday's local midnight; other cases fall through to the date
        // formats.
        long days = hours / 24;

        Calendar now_cal = Calendar.getInstance();
        now_cal.setTime(new Date(now));
        now_cal.set(Calendar.HOUR_OF_DAY, 0);
        now_cal.set(Calendar.MINUTE, 0);
        now_cal.set(Calendar.SECOND, 0);
        now_cal.set(Calendar.MILLISECOND, 0);
        long today = now_cal.getTime().getTime();
        long yestoday = today - 24 * 60 * 60 * 1000;
        if (days == 1 && timestamp >= yestoday) {
            return "昨天";
        }

        Calendar a = Calendar.getInstance();
        a.setTime(new Date(now));
        Calendar b = Calendar.getInstance();
        b.setTime(new Date(timestamp));
        // 今年
        if (a.get(Calendar.YEAR) == b.get(Calendar.YEAR)) {
            return monthDayFormat.format(timestamp);

        } else {
            return dateFormat.format(timestamp);
        }
    }

    /**
     * Builds today's start and end instants by replacing the hour and minute of the current local
     * time while keeping its seconds, and both ends are inclusive. A window that crosses midnight,
     * such as 22:00 to 06:00, has its end before its start and never matches.
     */
    public static boolean isInTimeRange(int startHour,int startMinutes, int endHour,int endMinutes){
        long now = System.currentTimeMillis();
        Time time=new Time();
        time.set(now);
        time.hour=startHour;
        time.minute=startMinutes;
        final long startTime = time.toMillis(true);
        time.hour=endHour;
        time.minute=endMinutes;
        final long endTime = time.toMillis(true);

        if (now >= startTime && now <= endTime)
            return true;
        else
            return false;
    }

    /**
     * 今年的时间返回MM-dd HH:mm，其他年份返回yyyy-MM-dd HH:mm
     */
    public static String formatDateTime(long timestamp) {
        timestamp *= 1000;
        long now = System.currentTimeMillis();
        Calendar now_cal = Calendar.getInstance();
        now_cal.setTime(new Date(now));
        int currentYear = now_cal.get(Calendar.YEAR);
        now_cal.setTime(new Date(timestamp));
        if (currentYear == now_cal.get(Calendar.YEAR)){
            return monthDayTimeFormat.format(timestamp);
        }
        return fullDateTimeFormat.format(timestamp);
    }

    public static String formatDuration(long second){
        // For example, 3725 seconds gives hour 1, minute (3725 - 3600) / 60 = 2 and 5 seconds,
        // printed as "01:02:05". Hours above 99 print with more digits, and negative parts are
        // clamped to zero.
        int hour = (int) (second / 3600);
        int minute = (int) ((second-hour*3600)/60);
        int other = (int) (second%60);

        if(hour <0){hour=0;}
        if(minute <0){minute=0;}
        if(other <0){other=0;}

        return (hour<10?"0"+String.valueOf(hour):String.valueOf(hour))
                +":"+(minute<10?"0"+String.valueOf(minute):String.valueOf(minute))
                +":"+(other<10?"0"+String.valueOf(other):String.valueOf(other));
    }
}
