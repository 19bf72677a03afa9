/*
 * Formats timestamps and computes the start of the current day, both in the device's default time
 * zone.
 */
package com.a.q.aq.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class AQTimeUtils {

    /**
     * "yyyy-MM-dd HH:mm:ss" in local time.
     */
    public static String getMMCPSTime(long time) {
        // Locale.US keeps the digits ASCII whatever the device language, and a new formatter per
        // call means no SimpleDateFormat is shared between threads.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(time));
    }

    /**
     * Today 00:00 local time, in ms.
     */
    public static long getZeroTime() {
        Calendar calendar = Calendar.getInstance();
        // Zeroing the four fields below the day keeps the date and time zone, so 15:42:07.123
        // today becomes 00:00:00.000 today.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}
