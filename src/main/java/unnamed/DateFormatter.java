/*
 * Formats Unix timestamps in seconds as month-day hour:minute text, using shared static
 * SimpleDateFormat instances.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateFormatter {
    private static SimpleDateFormat dayFormat = new SimpleDateFormat("MM-dd");
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private static SimpleDateFormat dotDateFormat = new SimpleDateFormat("yyyy.MM.dd");
    private static SimpleDateFormat dayTimeFormat = new SimpleDateFormat("MM-dd HH:mm");

    public static String formatDayTime(int time) {
        // Seconds become milliseconds in long arithmetic, so large values do not overflow int; 60
        // becomes 60000 ms.
        Date date = new Date(time * 1000L);
        return dayTimeFormat.format(date);
    }
}
