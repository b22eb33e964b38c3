/*
 * Gives the start of the current day, which AbsDatabaseHelper uses for habit start and finish
 * dates.
 */
package net.obmetra.zdravo.habitizer_library.utils;

import java.util.Calendar;

public class DateFormatTransformer {

    /** Today at 00:00:00.000. */
    public static Calendar getInstanceOfDay() {
        // getInstance uses the default time zone, so the result is local midnight.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }
}
