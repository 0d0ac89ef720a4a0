package com.peldevik.common.time;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class DateUtils {

    /**
     * One shared calendar serves every call, so these methods are not thread-safe, and they use
     * the default time zone.
     */
    @SuppressWarnings("deprecation") private static GregorianCalendar itsCalendar = new GregorianCalendar();

    @SuppressWarnings("deprecation")
    public static long startOfDay(long time){
        itsCalendar.setTimeInMillis(time);
        // Setting HOUR and AM_PM to zero moves to midnight on the same day.
        itsCalendar.set(Calendar.HOUR, 0);
        itsCalendar.set(Calendar.MINUTE, 0);
        itsCalendar.set(Calendar.SECOND, 0);
        itsCalendar.set(Calendar.MILLISECOND, 0);
        itsCalendar.set(Calendar.AM_PM, 0);
        return itsCalendar.getTimeInMillis();
    }

    @SuppressWarnings("deprecation")
    public static long startOfWeek(long time){
        itsCalendar.setTimeInMillis(time);
        // Moves to the Monday of the week as the default locale defines it; where weeks start on
        // Sunday, a Sunday maps to the following Monday.
        itsCalendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        itsCalendar.set(Calendar.HOUR, 0);
        itsCalendar.set(Calendar.MINUTE, 0);
        itsCalendar.set(Calendar.SECOND, 0);
        itsCalendar.set(Calendar.MILLISECOND, 0);
        itsCalendar.set(Calendar.AM_PM, 0);
        return itsCalendar.getTimeInMillis();
    }

    @SuppressWarnings("deprecation")
    public static long startOfMonth(long time) {
        itsCalendar.setTimeInMillis(time);
        itsCalendar.set(Calendar.DATE, 1);
        itsCalendar.set(Calendar.HOUR, 0);
        itsCalendar.set(Calendar.MINUTE, 0);
        itsCalendar.set(Calendar.SECOND, 0);
        itsCalendar.set(Calendar.MILLISECOND, 0);
        itsCalendar.set(Calendar.AM_PM, 0);
        return itsCalendar.getTimeInMillis();
    }
}
