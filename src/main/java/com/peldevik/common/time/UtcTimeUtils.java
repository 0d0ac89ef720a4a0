/*
 * Formats dates as UTC strings and parses them back by fixed character positions rather than with
 * a date parser. The format methods build a new SimpleDateFormat set to UTC on each call, at a
 * resolution of either seconds or milliseconds. The parse methods read each field with
 * extractInteger at the pattern's offsets and then fill a UTC calendar; only the XEP-0082 parser
 * turns errors into IllegalArgumentException.
 */
package com.peldevik.common.time;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

public class UtcTimeUtils {

    private static final String kUtcTimeStringFormatResolutionSeconds = "yyyy-MM-dd'T'HH:mm:ss'Z'";
    // Millisecond resolution, see XEP-0082
    public static final String kXep0082DatetimeFormat            = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";

    public static String formatTimeAsXep0082(Date time) {
        // A fresh formatter on each call means no formatter state is shared between threads.
        SimpleDateFormat dateFormatter = new SimpleDateFormat(kXep0082DatetimeFormat);
        dateFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        return dateFormatter.format(time);
    }

    public static String formatTimeAsUtc(Date time) {
        SimpleDateFormat dateFormatter = new SimpleDateFormat(kUtcTimeStringFormatResolutionSeconds);
        dateFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        return dateFormatter.format(time);
    }

    public static Date parseAsUtcDateString(String dateString) {
        // 2005-09-21T14:23:47Z
        int yearStart      = 0;
        // End offsets are inclusive: the year spans 0 to 3, and each later field starts two past
        // the previous end, so month is 5-6, day 8-9, hour 11-12, minute 14-15 and second 17-18.
        int yearEnd        = yearStart + 3;
        int monthStart     = yearEnd + 2;
        int monthEnd       = monthStart + 1;
        int dayStart       = monthEnd + 2;
        int dayEnd         = dayStart + 1;
        int hourStart      = dayEnd + 2;
        int hourEnd        = hourStart + 1;
        int minuteStart    = hourEnd + 2;
        int minuteEnd      = minuteStart + 1;
        int secondStart    = minuteEnd + 2;
        int secondEnd      = secondStart + 1;

        // The separator characters are never read, so any character passes there. Errors propagate
        // as they arise: a short string throws StringIndexOutOfBoundsException and a non-numeric
        // field throws NumberFormatException.
        int year           = extractInteger(dateString, yearStart, yearEnd);
        int month          = extractInteger(dateString, monthStart, monthEnd);
        int day            = extractInteger(dateString, dayStart, dayEnd);
        int hour           = extractInteger(dateString, hourStart, hourEnd);
        int minute         = extractInteger(dateString, minuteStart, minuteEnd);
        int second         = extractInteger(dateString, secondStart, secondEnd);

        // A new GregorianCalendar starts at the current time, so every field down to the
        // millisecond is set to keep the present time out of the result. The calendar is lenient
        // by default, so a value such as hour 25 rolls into the next day instead of failing.
        GregorianCalendar gregorian = new GregorianCalendar();
        gregorian.setTimeZone(new SimpleTimeZone(0, "UTC"));
        gregorian.set(Calendar.YEAR, year);
        // Calendar months count from zero, so "09" becomes 8.
        gregorian.set(Calendar.MONTH, month - 1);
        gregorian.set(Calendar.DATE, day);
        gregorian.set(Calendar.HOUR_OF_DAY, hour);
        gregorian.set(Calendar.MINUTE, minute);
        gregorian.set(Calendar.SECOND, second);
        gregorian.set(Calendar.MILLISECOND, 0);

        return gregorian.getTime();
    }

    public static Date parseXep0082DateString(String dateString) {
        // yyyy - MM - dd ' T ' HH : mm : ss . SSS ' Z '
        // 2005-09-21T14:23:47.132Z
        try {
            int yearStart      = 0;
            int yearEnd        = yearStart + 3;
            int monthStart     = yearEnd + 2;
            int monthEnd       = monthStart + 1;
            int dayStart       = monthEnd + 2;
            int dayEnd         = dayStart + 1;
            int hourStart      = dayEnd + 2;
            int hourEnd        = hourStart + 1;
            int minuteStart    = hourEnd + 2;
            int minuteEnd      = minuteStart + 1;
            int secondStart    = minuteEnd + 2;
            int secondEnd      = secondStart + 1;
            int millisecondStart      = secondEnd + 2;
            // The millisecond field spans three characters, 20 to 22, after the '.' at 19.
            int millisecondEnd        = millisecondStart + 2;

            int year           = extractInteger(dateString, yearStart, yearEnd);
            int month          = extractInteger(dateString, monthStart, monthEnd);
            int day            = extractInteger(dateString, dayStart, dayEnd);
            int hour           = extractInteger(dateString, hourStart, hourEnd);
            int minute         = extractInteger(dateString, minuteStart, minuteEnd);
            int second         = extractInteger(dateString, secondStart, secondEnd);
            int millisecond    = extractInteger(dateString, millisecondStart, millisecondEnd);

            GregorianCalendar gregorian = new GregorianCalendar();
            gregorian.setTimeZone(new SimpleTimeZone(0, "UTC"));
            gregorian.set(Calendar.YEAR, year);
            gregorian.set(Calendar.MONTH, month - 1);
            gregorian.set(Calendar.DATE, day);
            gregorian.set(Calendar.HOUR_OF_DAY, hour);
            gregorian.set(Calendar.MINUTE, minute);
            gregorian.set(Calendar.SECOND, second);
            gregorian.set(Calendar.MILLISECOND, millisecond);

            return gregorian.getTime();
        } catch (Throwable caught) {
            // Catching Throwable turns any failure, from a short string to a non-numeric field,
            // into one IllegalArgumentException that names the input.
            throw new IllegalArgumentException("Not XEP0082 format: " + dateString);
        }
    }

    private static int extractInteger(String dateString, int start, int end) {
        // end is inclusive, which is why it gets + 1 for substring's exclusive bound; a field of
        // "21" at offsets 8 and 9 becomes substring(8, 10).
        return Integer.parseInt(dateString.substring(start, end + 1));
    }

}
