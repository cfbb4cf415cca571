/*
 * Each method starts from now in the default calendar and changes only the day of the month, and
 * in the last method also the month.
 */
package tools.util;

import java.util.Calendar;
import java.util.Date;

/**
 * Days relative to today; the time of day is left as it is now.
 */
public class DateUtil {
    public static Date GetFirstDayOfMonth() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        return calendar.getTime();
    }

    public static Date GetLastDayOfMonth() {
        Calendar calendar = Calendar.getInstance();
        // getActualMaximum gives the length of the current month, e.g. 29 in a leap-year February.
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        return calendar.getTime();
    }

    public static Date GetLastMonthFirstDayOfMonth() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.add(Calendar.MONTH, -1);
        return calendar.getTime();
    }
}
