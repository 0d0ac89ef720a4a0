package com.peldevik.common.time;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class DateUtils {

    /**
     * One shared calendar serves every call, so these methods are synchronized on the class, and
     * they use the default time zone.
     */
    @SuppressWarnings("deprecation") private static GregorianCalendar itsCalendar = new GregorianCalendar();

    @SuppressWarnings("deprecation")
    public static synchronized long startOfDay(long time){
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
    public static synchronized long startOfWeek(long time){
        itsCalendar.setFirstDayOfWeek(Calendar.MONDAY);
        itsCalendar.setTimeInMillis(time);
        // Weeks start on Monday whatever the default locale, so a Sunday maps to the preceding
        // Monday.
        itsCalendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        itsCalendar.set(Calendar.HOUR, 0);
        itsCalendar.set(Calendar.MINUTE, 0);
        itsCalendar.set(Calendar.SECOND, 0);
        itsCalendar.set(Calendar.MILLISECOND, 0);
        itsCalendar.set(Calendar.AM_PM, 0);
        return itsCalendar.getTimeInMillis();
    }

    @SuppressWarnings("deprecation")
    public static synchronized long startOfMonth(long time) {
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
