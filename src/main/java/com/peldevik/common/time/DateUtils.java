package com.peldevik.common.time;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class DateUtils {

    /**
     * Fits in an int: 86,400,000 ms.
     */
    private static final long k24HoursInMilliseconds = 24 * 60 * 60 * 1000;

    /**
     * One calendar is shared by every static method, and each call overwrites its fields.
     * The methods that use it are synchronized on the class so callers do not interleave.
     */
    private static GregorianCalendar itsCalendar = new GregorianCalendar();

    /**
     * The calendar uses the default time zone, so midnight is local time and not UTC.
     */
    public static synchronized long startOfDay(long dateTimeMillis) {
        itsCalendar.setTimeInMillis(dateTimeMillis);
        // HOUR is the 12-hour field, so AM_PM must also be set to AM below to land on midnight.
        itsCalendar.set(Calendar.HOUR, 0);
        itsCalendar.set(Calendar.MINUTE, 0);
        itsCalendar.set(Calendar.SECOND, 0);
        itsCalendar.set(Calendar.MILLISECOND, 0);
        itsCalendar.set(Calendar.AM_PM, Calendar.AM);
        return itsCalendar.getTimeInMillis();
    }

    public static synchronized long startOfWeek(long dateTimeMillis) {
        itsCalendar.setFirstDayOfWeek(Calendar.MONDAY);
        itsCalendar.setTimeInMillis(dateTimeMillis);
        // Weeks start on Monday whatever the calendar's locale, so a Sunday input moves back
        // to the preceding Monday.
        itsCalendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        itsCalendar.set(Calendar.HOUR, 0);
        itsCalendar.set(Calendar.MINUTE, 0);
        itsCalendar.set(Calendar.SECOND, 0);
        itsCalendar.set(Calendar.MILLISECOND, 0);
        itsCalendar.set(Calendar.AM_PM, Calendar.AM);
        return itsCalendar.getTimeInMillis();
    }

    public static synchronized long startOfMonth(long dateTimeMillis) {
        itsCalendar.setTimeInMillis(dateTimeMillis);
        itsCalendar.set(Calendar.DAY_OF_MONTH, 1);
        itsCalendar.set(Calendar.HOUR, 0);
        itsCalendar.set(Calendar.MINUTE, 0);
        itsCalendar.set(Calendar.SECOND, 0);
        itsCalendar.set(Calendar.MILLISECOND, 0);
        itsCalendar.set(Calendar.AM_PM, Calendar.AM);
        return itsCalendar.getTimeInMillis();
    }

    /**
     * This method verifies if two dates are less than 24 hours apart.
     *
     * @param theDate1 Date 1
     * @param theDate2 Date 2
     *
     * @return True if difference between two dates is less than 24 hours,
     * false otherwise.
     */
    public static boolean isWithin24Hours(Date theDate1, Date theDate2) {
        // Both checks use a strict >, so dates exactly 24 hours apart return false. Either
        // argument may be the earlier one.
        boolean isDate2WithinDayOfDate1 = theDate2.getTime() + k24HoursInMilliseconds > theDate1.getTime();
        boolean isDate1WithinDayOfDate2 = theDate1.getTime() + k24HoursInMilliseconds > theDate2.getTime();

        return isDate1WithinDayOfDate2 && isDate2WithinDayOfDate1;
    }

    /**
     * Gets a GMT time representing the current moment in time minus 2 days.
     * @return Two days ago in GMT
     */
    public static long getTwoDaysAgoTimeMillis() {
        return System.currentTimeMillis() - kTwoDaysInMilliseconds;
    }

    /**
     * 2 × 86,400,000 ms.
     */
    public static final long kTwoDaysInMilliseconds = 172800000;
}
